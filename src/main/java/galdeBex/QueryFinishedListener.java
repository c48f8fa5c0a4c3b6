/*
 * Picks the next billing step once the Google Play inventory query that GoogleBillingPayment.pay()
 * started has finished, based on the product's type. Every value is read through the
 * GoogleBillingPayment set by setGoogleBillingPayment, which pay() sets before the query begins. A
 * "getLocalPrice" product only has its inventory passed to the Unity plugin. A "purchase" product
 * either has its owned purchase consumed, or gets an order id from the REST API and then starts
 * Google's purchase flow. A "promo" product is reported or consumed depending on its product type,
 * and the results go back to GoogleBillingPayment's listeners.
 */
package galdeBex;

import SDKList.GoogleProduct;

import android.app.Activity;
import android.util.Log;

import backprocess.BatchProcess;

import com.syvinia.api.Api;

import generalClass.GameSDK;
import generalClass.Transaction;

import googlePlayBilling.IabHelper;
import googlePlayBilling.IabResult;
import googlePlayBilling.Inventory;

import junit.framework.Assert;

public class QueryFinishedListener implements IabHelper.QueryInventoryFinishedListener {

    private GoogleBillingPayment googleBillingPayment;
    public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment) {
        this.googleBillingPayment = googleBillingPayment;
    }

    public GoogleBillingPayment getGoogleBillingPayment() { return this.googleBillingPayment; }

    public void callBackInventory(Inventory inventory) {
        getGoogleBillingPayment().getGoogleBillingPlugin().getInventory(inventory);
    }

    public GameSDK getGameSDK() { return getGoogleBillingPayment().getGameSDK(); }

    public IabHelper getIabHelper() { return getGoogleBillingPayment().getIabHelper(); }

    public Activity getActivity() { return getGoogleBillingPayment().getActivity(); }

    public GoogleProduct getGoogleProduct() { return getGoogleBillingPayment().getGoogleProduct(); }

    public String getProductId() {
        return getGoogleProduct().getId(0);
    }

    public String getType() {
        return getGoogleProduct().getType();
    }

    public String getProductType() {
        return getGoogleProduct().getProductType();
    }

    public IabHelper.OnIabPurchaseFinishedListener getMPurchaseFinishedListener() {
        return getGoogleBillingPayment().mPurchaseFinishedListener;
    }

    public String getTransactionNumber() {
        return getGoogleBillingPayment().getTransactionNumber();
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        getGameSDK().debug("GoogleProductDebug", "onQueryInventoryFinished");
        // A failed query only finishes the batch process; no further step runs.
        if (result.isFailure()) {
            BatchProcess.getInstance().finish();
            return;
        }
        try{
            Log.d("DEBUG_MSG", "inventory");
            //if localPrice, only want to get the localprice data, not to unlock next step
            if(getType().equals("getLocalPrice")){
                callBackInventory(inventory);
                return;
            }
            // purchase is unlock
            if(getType().equals("purchase")){
                GameSDK.getInstance().getLayout().setLoadingScreen();

                // consume is given a null listener here, so an owned purchase is consumed with no
                // follow-up and the loading screen is closed. Only when nothing is owned does the
                // purchase flow start.
                if (!consume(inventory, null)) {
                    Log.d("DEBUG_MSG", "Launch Purchase Flow");
                    launchPurchaseFlow(inventory);
                }else{
                    GameSDK.getInstance().getLayout().dismissLoadingDialog();
                }
                Log.d("DEBUG_MSG", "escape if Purchase Flow");

                //only realize the promo purchase flow
            }else if(getType().equals("promo")){
                getGoogleBillingPayment().setGoogleProductLinkedList(inventory);
                // A null product type also throws NullPointerException here. Product types other
                // than "purchase" and "consume" do nothing.
                switch (getProductType()) { // distinguish what product type
                    case "purchase":
                        Log.d("DEBUG_MSG", "purchase product type");
                        // The query result, not a consumption result, is passed on. A successful
                        // query therefore makes isGoogleProductConsumeSuccess set status "1" and
                        // send "finish" without consuming.
                        getGoogleBillingPayment().callApi(result, inventory.getPurchase(getProductId()));
                        break;
                    case "consume":
                        Log.d("DEBUG_MSG", "consume product type");
                        // The shared consume listener shows a toast and then reaches callApi,
                        // which reports "finish" to the server.
                        consume(inventory, getGoogleBillingPayment().mConsumeFinishedListener);
                        break;
                }
            }
            Log.d("DEBUG_MSG","end purchase");
            getType();
        } catch (NullPointerException e) {
            Log.d("DEBUG_MSG","purchase error");
            BatchProcess.getInstance().finish();
            GameSDK.getInstance().getLayout().dismissLoadingDialog();
            getGameSDK().debug("GooglePayment", "不能獲取ProductList");
        }

    }

    /**
     *
     * @param inventory google object to query the states of products.
     * @return true - Have  unconsumed product false - no unconsumed product.
     */
    private boolean consume(Inventory inventory, IabHelper.OnConsumeFinishedListener consumeFinishedListener) {
        // Only the first product id is checked. A true result means consumption was started, not
        // that it has completed.
        if (inventory.hasPurchase(getProductId())) {
            Log.d("DEBUG_MSG", "query finish consume");
            getIabHelper().consumeAsync(
                    inventory.getPurchase(getProductId()), consumeFinishedListener);
            return true;
        }
        // The batch process is finished here even when the caller goes on to launch the purchase
        // flow.
        BatchProcess.getInstance().finish();
        return false;
    }

    private void launchPurchaseFlow(Inventory inventory) {
        getGameSDK().debug("GoogleProductDebug", "SuccessToGetProductList");
        // The product's sku details are stored before an order number is requested.
        getGoogleBillingPayment().setGoogleProductLinkedList(inventory);
        getTransNo(getTransactionNumber());  //Get Transaction From MGO Rest Api
    }

    private void requestOrderToGoogle(String order_id) {
        // The order id is stored on the payment object held by GameSDK.getInstance().
        // isGoogleProductConsumeSuccess reads it back through getPlatformOrderId when it sends
        // "finish".
        GameSDK.getInstance().getGoogleBillingPayment().setPlatformOrderId(order_id);

        // The request code 10001 matches startPurchase. The transaction number is sent as the
        // developer payload, and the result goes to GoogleBillingPayment's purchase listener.
        getIabHelper().launchPurchaseFlow(getActivity(), getProductId(), 10001,
                getMPurchaseFinishedListener(), getTransactionNumber());
    }

    /**
     * use mgo rest api to get the transaction number
     */
    private void getTransNo(String transactionNumber) {
        Transaction transaction = new Transaction();
        Api.CallBack callback_get_transNo = new Api.CallBack() {
            @Override
            public void onSuccess(String status, String msg, String order_id) {
                System.out.println("onSuccess in rest api in get transaction number");
                requestOrderToGoogle(order_id);  //Launch the Google purchase flow
            }

            @Override
            public void onFail(String status, String msg) {
                System.out.println("onFail in rest api in on fail");
                try {
                    // parseInt throws for a status that is not a number; the catch then only logs
                    // it.
                    getGoogleBillingPayment().buyItemRequestOrderFailCallback(Integer.parseInt(status), msg);
                } catch (Exception e) {
                    Log.d("DEBUG_MSG", "onFail in rest api in on fail");
                }
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                Assert.assertTrue(response instanceof String);
            }
        };
        // The platform order id is empty at this stage; the server's order id comes back as the
        // third argument of onSuccess.
        transaction.callApi(GameSDK.getInstance().getContext(), "getTransNo", "", transactionNumber, callback_get_transNo);
    }
}
