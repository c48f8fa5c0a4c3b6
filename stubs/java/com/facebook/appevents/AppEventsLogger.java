// Stand-in for the Facebook Android SDK (only what this project calls): app event logging; each activation is logged and counted.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static int activations = 0;

    public static void activateApp(Context context) {
        activations++;
        Log.d("AppEventsLogger", "activateApp " + activations);
    }
}
