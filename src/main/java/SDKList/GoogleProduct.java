/*
 * Holds the data of one Google Play product: its product ids, the game points it grants, a
 * transaction number, a type and its SkuDetails. GameSDK.finishTransaction reads gamepoint from
 * the payment's product when it builds the interface 9 form.
 */
package SDKList;

import googlePlayBilling.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A product to buy with Google Play billing.
 */
public class GoogleProduct {
    private String[] id;
    private int gamepoint;
    private String transactionNumber;
    private String type;
    private String productType;
    private SkuDetails skuDetails;

    public void setId(String[] id) {
        this.id = id;
    }

    public String getId(int index) {
        // Throws if setId was never called or the index is outside 0..length-1; with two ids, only
        // 0 and 1 work.
        return id[index];
    }

    public ArrayList<String> getArrayListId() {
        // Copies the ids into a new resizable list, so adding to it or removing from it leaves the
        // stored array unchanged.
        return new ArrayList<String>(Arrays.asList(id));
    }

    public void setGamepoint(int gamepoint) {
        this.gamepoint = gamepoint;
    }

    public int getGamepoint() {
        return gamepoint;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getProductType() {
        return productType;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
