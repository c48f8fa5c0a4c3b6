// Stand-in for the Facebook Android SDK (only what this project calls): SDK set-up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean initialized = false;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
