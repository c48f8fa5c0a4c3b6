package generalClass;

import android.content.Context;

import com.syvinia.api.Api;

import galdeBex.GoogleBillingPayment;

import java.util.HashMap;

/**
 * Order calls of the billing to the platform server: "getTransNo" answers the platform order
 * number as transNo, "finish" reports the consumed purchase with its status.
 */
public class Transaction {
    public void callApi(Context context, String action, String platformOrderId, String transactionNumber, Api.CallBack callBack) {
        GameSDK gameSDK = GameSDK.getInstance();
        GoogleBillingPayment payment = gameSDK.getGoogleBillingPayment();
        HashMap<String, String> postParam = new HashMap<String, String>();
        postParam.put("action", action);
        postParam.put("platformOrderId", platformOrderId);
        postParam.put("transactionNumber", transactionNumber);
        postParam.put("productId", payment.getBuyProductId());
        postParam.put("status", String.valueOf(payment.getPurchaseStatus()));
        postParam.put("uid", gameSDK.getSaveData("uid"));
        new Api().call(MgoConfig.getApiUrl(), context, postParam, callBack, false);
    }
}
