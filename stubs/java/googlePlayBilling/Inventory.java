// Stand-in for the Google Play in-app billing helper (only what this project calls): the queried products and the owned purchases.
package googlePlayBilling;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
