/*
 * Callbacks for Google Play billing: one receives the queried inventory, and buyItem takes a
 * result code, product id and info, with or without the Purchase, and returns a string.
 */
package unity_plugin;

import generalClass.GameSDK;

import googlePlayBilling.Inventory;
import googlePlayBilling.Purchase;

public interface GoogleBillingPlugin {
    void getInventory(Inventory inventory);

    String buyItem(int result, String productId, String info, Purchase purchase, GameSDK gameSdk);

    String buyItem(int result, String productId, String info, GameSDK gameSdk);
}
