// Stand-in for the Google Play in-app billing helper (only what this project calls): answers right away; a purchase is cancelled by the user unless a test calls setPaid(true).
package googlePlayBilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static boolean paid = false;
    private static int counter = 0;
    // Bought and not yet consumed, by sku (like the store's account, shared by every helper).
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** The test's call: true makes the next purchases paid, false (the default) cancelled. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Setup succeeds at once here with no billing service bound, unlike the sample helper.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        log("startSetup");
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        log("queryInventoryAsync " + moreSkus);
        Inventory inventory = new Inventory();
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addSkuDetails(new SkuDetails(sku));
            }
        }
        synchronized (owned) {
            for (Purchase purchase : owned.values()) {
                inventory.addPurchase(purchase);
            }
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    /**
     * Unlike the sample helper, no purchase screen or intent is started: the listener is called
     * before this returns.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload) {
        log("launchPurchaseFlow " + sku + " paid=" + paid);
        if (!paid) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return;
        }
        Purchase purchase;
        synchronized (owned) {
            counter++;
            String orderId = "GPA." + counter;
            String token = "token" + counter;
            String json = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token
                    + "\",\"developerPayload\":\"" + developerPayload + "\"}";
            purchase = new Purchase(sku, orderId, developerPayload, token, "signature" + counter, json);
            owned.put(sku, purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        log("consumeAsync " + (purchase == null ? null : purchase.getSku()));
        if (purchase != null) {
            synchronized (owned) {
                owned.remove(purchase.getSku());
            }
        }
        if (listener != null) {
            listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku"));
        }
    }

    /**
     * This is always false here, so no request code is claimed; the sample helper returns true for
     * its own purchase request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        log("dispose");
    }

    private void log(String msg) {
        Log.d("IabHelper", msg);
    }
}
