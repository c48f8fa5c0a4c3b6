package backprocess;

import android.util.Log;

/**
 * The batch of purchase records being sent; finish() ends it.
 */
public class BatchProcess {
    private static BatchProcess instance;

    public static BatchProcess getInstance() {
        if (instance == null) {
            instance = new BatchProcess();
        }
        return instance;
    }

    public void finish() {
        Log.d("DEBUG_MSG", "batch process finished");
    }
}
