// Stand-in for the Google Play in-app billing helper (only what this project calls): the details of one product.
package googlePlayBilling;

public class SkuDetails {
    private String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
