/*
 * Removes stored purchase records once the server has accepted them. It walks every entry of
 * GameSDK's "transaction" preferences, parses each one as JSON, and drops the entries whose
 * "signature" equals the given one through filterTransaction. It can also end the current batch
 * afterwards.
 */
package backprocess;

import generalClass.GameSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drops the purchase records the server has taken.
 */
public class Recharge {
    public void clearTransaction(String signature, Boolean batchProcess) {
        GameSDK gameSDK = GameSDK.getInstance();
        for (Map.Entry<String, ?> entry : gameSDK.getTransactions().getAll().entrySet()) {
            try {
                // optString gives "" when a record has no signature, so such a record is never
                // matched by a non-empty signature.
                if (new JSONObject(String.valueOf(entry.getValue())).optString("signature").equals(signature)) {
                    gameSDK.filterTransaction(null, entry.getKey(), "remove", 1);
                }
            } catch (JSONException e) {
                // A value that is not JSON is logged and kept, and the loop goes on with the other
                // records.
                gameSDK.debug("Recharge", "bad record " + entry.getKey());
            }
        }
        // Unboxing means batchProcess must not be null.
        if (batchProcess) {
            BatchProcess.getInstance().finish();
        }
    }
}
