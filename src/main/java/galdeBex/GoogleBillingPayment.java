package galdeBex;

import SDKList.GoogleProduct;
import SDKList.Promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syvinia.api.Api;

import generalClass.Encrypt;
import generalClass.GameSDK;
import generalClass.MResource;
import generalClass.MgoConfig;
import generalClass.Redirect;
import generalClass.Transaction;

import googlePlayBilling.IabHelper;
import googlePlayBilling.IabResult;
import googlePlayBilling.Inventory;
import googlePlayBilling.Purchase;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import unity_plugin.GoogleBillingPlugin;

/**
 * The GoogleBillingPayment class is to handle all operations of handling payment
 *
 */
public class GoogleBillingPayment {
    private GoogleProduct googleProduct;
    private String base64EncodedPublicKey;
	private IabHelper mHelper;

	private int gameStatus;
	private ArrayList<String> skuList;						// sku is what google recognize product.
	private LinkedList<GoogleProduct> googleProductLinkedList = new LinkedList<>();

	private GoogleBillingPlugin plugin;   // the plugin of google billing
	private GameSDK gameSDK;            // get the gameSDK instance, for null prevention, refer to getGameSDK()

    private Purchase        purchase;
    private IabResult		iabResult;
    private String			purchaseTime;
    private String			transactionNumber;
    private String 			orderId;
	private String 			platformOrderId;

	private String 			purchaseStatus;
	private LinkedList<Promo> promosCode = new LinkedList<Promo>();

    QueryFinishedListener mQueryFinishedListener = new QueryFinishedListener();

    /**
     * The listener when buying
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("DEBUG_MSG","in purchase listener");

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                Log.d("DEBUG_MSG","mhelper null");
                return;
            }

            if (result.isFailure()) {
                Log.d("DEBUG_MSG","result failure code: " + result.getResponse() + " msg: " + result.getMessage());
                buyItemFailCallback(result.getResponse(), result.getMessage());
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                Log.d("DEBUG_MSG","payload : " + 2000 + " msg: " + "Authenticity verification failed");
                buyItemFailCallback(2000, "Authenticity verification failed.");
                return;
            }
            // Asynchronous execution of purchase consumption, call mConsumeFinishedListener after consumption completed
            Log.d("DEBUG_MSG","prepare consume");
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };

    /**
     * The listener when consuming
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d("DEBUG_MSG", "finish consume");
            Toast.makeText(getContext(), "成功購買物品", Toast.LENGTH_LONG).show();

            if (mHelper == null) return;

            // report the consumption result to the server
            callApi(result, purchase);
        }

    };

    private Encrypt encrypt = new Encrypt();
    private final String []paymentType = new String[] {"GooglePayment", "Mgo"};

    /**
    Store the consumption result and purchase, then notify our Rest Api that the transaction is finished.

    @param result result of the consumption (may be success or failure)
    @param purchase Google's object to record the transaction information
     */
    void callApi(IabResult result, Purchase purchase) {
        setIabResult(result);
        setPurchase(purchase);
        isGoogleProductConsumeSuccess();
    }

    void complain(String message) {
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getContext());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

	public void setGameSDK(GameSDK gamesdk) {
		this.gameSDK = gamesdk;
	}

	public GameSDK getGameSDK() {
		if(gameSDK == null) {
			return GameSDK.getInstance();
		}
		else {
			return gameSDK;
		}
	}

	// Get Promo Code for promotion
	public void setPromosCode(LinkedList<Promo> promos_code) {
		this.promosCode = promos_code;
	}

	public LinkedList<Promo> getPromosCode() {
		return promosCode;
	}

	/**
	 * Set the public key from google play
	 *
	 * @param base64EncodedPublicKey public key from google play
	 */
    public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }

	/**
	 * Get the public key
	 *
	 * @return the public key from google play
	 */
    public String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }

	/**
	 * set the Google product object
	 * @param googleProduct
	 */
    public void setGoogleProduct(GoogleProduct googleProduct) {
        this.googleProduct = googleProduct;
    }

	/**
	 * get the google product, it may return null, if you have not set the google product before
	 * @return null if setGoogleProduct method has not been called, return the googleProduct otherwise
	 */
    public GoogleProduct getGoogleProduct() {
        return googleProduct;
    }

	public ArrayList<String> getProductList() { return getGoogleProduct().getArrayListId(); }

    public void setPurchase(Purchase purchase) { this.purchase = purchase; }

    public Purchase getPurchase() { return purchase; }

    public void setIabResult(IabResult iabResult) { this.iabResult = iabResult; }

    public IabResult getIabResult() { return iabResult; }

    public void setTimeStamp(String timeString) {
        encrypt.setTimeStamp(timeString);
    }

    public void setPurchaseTime(String purchaseTime) { this.purchaseTime = purchaseTime; }

    public String getPurchaseTime() { return purchaseTime; }

    public String getTransactionNumber() { return transactionNumber; }

    public void setTransactionNumber(String transactionNumber) { this.transactionNumber = transactionNumber; }

    public String getPlatformOrderId() { return platformOrderId; }

    public void setPlatformOrderId(String orderId) { this.platformOrderId = orderId; }

    /**
     * set the purchase status
     * status["1"] means consume success
     * otherwise the status holds the error response code
     * @param status
     */
    public void setPurchaseStatus(String status) { this.purchaseStatus = status; }

    public String getPurchaseStatus() { return purchaseStatus; }

	public String getBuyProductId() {
    	return getGoogleProduct().getId(0);
    }

    public void setQueryFinishedListener() { mQueryFinishedListener.setGoogleBillingPayment(this); }

    public QueryFinishedListener getQueryFinishedListener() { return mQueryFinishedListener; }

    public Context getContext() {
        return getGameSDK().getContext();
    }

    public Activity getActivity() { return getGameSDK().getActivity(); }

	/**
	 * plugin is what event do we need to callback to Unity.
	 * @param plugin
	 */
    public void setGoogleBillingPlugin(GoogleBillingPlugin plugin) {
        this.plugin = plugin;
    }

    public GoogleBillingPlugin getGoogleBillingPlugin() { return this.plugin; }

    public String getTradeNo(String orderId) {
        return encrypt.getTradeNo(orderId, 20);
    }

    public String encryptXXTEA(String string) {
        return encrypt.encryptXXTEA(string);
    }

    public void setGoogleProductLinkedList(Inventory inventory) {
        getGoogleProduct().setSkuDetails(inventory.getSkuDetails(getGoogleProduct().getId(0)));
    }

    public LinkedList<GoogleProduct> getGoogleProductLinkedList() { return googleProductLinkedList; }

	/**
	 * read the product list from the string resources
	 */
    public void setProductFromStringList() throws JSONException {
			GoogleProduct googleProduct = new GoogleProduct();
		String[] productList = getContext().getResources().getStringArray(MResource.getIdByName(getContext(), "array", "googlePlayProduct"));

    }

    public LinkedList<GoogleProduct> getProductFromStringList() throws JSONException {
        return googleProductLinkedList;
    }

    public ArrayList<String> getProductId() {
        return skuList;
    }

	/**
	 * set the IabHelper, it is an google object to call google billing events
	 * @param iabHelper IabHelper object
	 */
    public void setIabHelper(IabHelper iabHelper) {
        mHelper = iabHelper;
    }

	/**
	 * get the IabHelper
	 * @return a new IabHelper if you have not set iabHelper, otherwise return the IabHelper object you set before.
	 */
    public IabHelper getIabHelper() {
        if (mHelper == null){
            return new IabHelper(getContext(), getBase64EncodedPublicKey());
        } else {
            return mHelper;
        }
    }

	public IabHelper getIabHelper(Context context) {
		if (mHelper == null){
			return new IabHelper(context, MgoConfig.getBase64Key());
		} else {
			return mHelper;
		}
	}

	/**
	 * Start the payment, asking the user first when the product type is purchase
	 */
	public void setPayment() throws JSONException {
		if("purchase".equals(getGoogleProduct().getType())){
			GameSDK.getInstance().getRedirect().promptAlert("付款", new Redirect.Callback() {
				@Override
				public void next() {
					pay();
				}
			});
		}else{
			Log.d("DEBUG_MSG", "jar set payment");
			pay();
		}
	}

	private void pay(){
		setTransactionNumber(getGoogleProduct().getTransactionNumber());
		setQueryFinishedListener();
		mHelper = new IabHelper(getContext(), getBase64EncodedPublicKey());
		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(false);
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				gameSDK.debug("GoogleProductDebug", "onIabSetupFinished");

				if (!result.isSuccess()) {
					buyItemFailCallback(result.getResponse(), result.getMessage());
					return;
				}
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;
				Log.d("DEBUG_MSG", "set Payment");

				mHelper.queryInventoryAsync(true, getProductList(), getQueryFinishedListener());
			}
		});
	}
    public void startPurchase() {
        setTimeStamp(getGameSDK().getTimeStamp());
        mHelper.launchPurchaseFlow(getActivity(), getBuyProductId(), 10001,
                 mPurchaseFinishedListener, getTransactionNumber());
    }

    public void sendNetworkErrorToUnity() {
        buyItemSuccessCallback(1009, "網路連線不穩");
    }

    /**
     *
     * @param jsonObject
     * @param tradeNo
     *
     * Process callback from backAdded Record API
     */
    public void backProcessAddedRecord(JSONObject jsonObject, String tradeNo) {
        try {
            int status = Integer.parseInt(jsonObject.getString("status"));
            String msg = jsonObject.getString("msg");
            GameSDK.getInstance().filterTransaction(null, tradeNo, "remove", status);
        } catch (JSONException e) {

        }
    }
    public void isAddedRecord(JSONObject jsonObject) {
        int status;
        String msg = "";

        try {
            status = Integer.parseInt(jsonObject.getString("status"));
            msg = jsonObject.getString("msg");
            buyItemSuccessCallback(status, msg);

            Toast.makeText(getContext(), "狀態:" + status + "  訊息:  " + msg, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            msg = "No Result Return";
            buyItemSuccessCallback(-100, msg);
        }
    }

    public void isUpdateSuccess(JSONObject jsonObject) {
        int status;
        String msg = "";
        try {
            status = Integer.parseInt(jsonObject.getString("status"));
            msg = jsonObject.getString("msg");

            Toast.makeText(getContext(), "狀態:" + status + "  訊息:  " + msg + " MGO UID: " + jsonObject.getString("uid") , Toast.LENGTH_LONG).show();
        } catch (JSONException e) {

        }
    }

    public void setGameStatus(int gameStatus) { this.gameStatus = gameStatus; }

    public int getGameStatus() { return gameStatus; }

    public void successChargeToGame(int status) {
        setGameStatus(status);
        getGameSDK().finishTransaction();
    }

    /**
     * handle the server response; status 1 finishes the consumption flow, otherwise the status is sent back
     * @param jsonObject
     */
    public void consumeProduct(JSONObject jsonObject)  {
        String status = "";
        String msg = "";
        try {

            status = jsonObject.getString("status");
            int statusInt = Integer.parseInt(status);
            msg = jsonObject.getString("msg");

            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();

            if (statusInt == 1) {
                isGoogleProductConsumeSuccess();
            } else {
                buyItemSuccessCallback(statusInt, msg);
            }
        } catch (JSONException e) {
        }
    }

    /**
	 * Send the status and message to the plugin
	 * @param status success fail
	 * @param msg error message
	 */
    private void buyItemSuccessCallback(int status, String msg) {
        GameSDK.getInstance().getLayout().dismissLoadingDialog();
        try{
            getGoogleBillingPlugin().buyItem(status, msg, paymentType[1], getPurchase(), gameSDK);
        } catch (Exception e) {
            Log.d("DEBUG_MSG", "Batch Process");
        }
    }

    private void buyItemFailCallback(int status, String msg) {
        GameSDK.getInstance().getLayout().dismissLoadingDialog();
        try{
            getGoogleBillingPlugin().buyItem(status, msg, paymentType[0], gameSDK);
        } catch (Exception e) {
            Log.d("DEBUG_MSG", "Batch Process");
        }

    }

    /**
     * request order fail callback
     * @param status error status
     * @param msg error message
     */
    public void buyItemRequestOrderFailCallback(int status, String msg) {
        buyItemFailCallback(status, msg);
    }

    public void isGoogleProductConsumeSuccess() {
        IabResult result = getIabResult();
        if (result.isSuccess()) {
            gameSDK.debug(paymentType[0], "Consumption successful. Provisioning.");

            setPurchaseStatus("1");
        } else {
            Toast.makeText(getContext(), "不能成功購買物品 ,Error code : " + result, Toast.LENGTH_LONG).show();
            if (result.getResponse() > 0) {
                setPurchaseStatus("-" + String.valueOf(result.getResponse()));
            } else {
                setPurchaseStatus(String.valueOf(result.getResponse()));
            }
        }

        Transaction transaction = new Transaction();

        Api.CallBack callback_consume = new Api.CallBack() {
            @Override
            public void onSuccess(String status, String msg, String transNo) {
                System.out.println("Success make payment ");
                // the reported purchase is recorded with the server (interface 9)
                successChargeToGame(Integer.parseInt(status));
            }

            @Override
            public void onFail(String status, String msg) {
                System.out.println("onFail in rest api, status :" + status + " message : " + msg);
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                GameSDK.getInstance().getLayout().dismissLoadingDialog();
            }
        };
        transaction.callApi(GameSDK.getInstance().getContext(), "finish", getPlatformOrderId(), getTransactionNumber(), callback_consume);
        gameSDK.debug(paymentType[0], "End consumption flow.");
    }

    public void setProductId() {}

    /**
     * verify the developer payload; currently every purchase is accepted
     * @param purchase
     * @return always true
     */
    boolean verifyDeveloperPayload(Purchase purchase) {
        return true;
    }
}
