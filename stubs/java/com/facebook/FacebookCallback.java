// Stand-in for the Facebook Android SDK (only what this project calls): the answer of a login, share or invite.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
