// Stand-in for the Google Play in-app billing helper (only what this project calls): one bought product.
package googlePlayBilling;

public class Purchase {
    private String sku;
    private String orderId;
    private String developerPayload;
    private String token;
    private String signature;
    private String originalJson;

    /**
     * Each field is taken as given here, not parsed from originalJson as in the sample helper.
     */
    public Purchase(String sku, String orderId, String developerPayload, String token, String signature, String originalJson) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.token = token;
        this.signature = signature;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
