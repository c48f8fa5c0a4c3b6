// Stand-in for the Facebook Android SDK (only what this project calls): what the share and invite dialogs have in common: the registered callback and its answer.
package com.facebook.share.widget;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public abstract class DialogBase<RESULT> {
    private FacebookCallback<RESULT> callback;

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
    }

    // "done" → onSuccess(success), "error" → onError, anything else ("cancel") → onCancel.
    protected void answer(String answer, RESULT success) {
        if (callback == null) {
            return;
        }
        if ("done".equals(answer)) {
            callback.onSuccess(success);
        } else if ("error".equals(answer)) {
            callback.onError(new FacebookException("share failed"));
        } else {
            callback.onCancel();
        }
    }
}
