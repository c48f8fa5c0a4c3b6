// Stand-in for the Facebook Android SDK (only what this project calls): activity results handed to the SDK.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    // Nothing here waits on another activity's result.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
