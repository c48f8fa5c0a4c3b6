// Stand-in for Google Play services sign-in (only what this project calls): sign-in; no one is signed in (status 12501, cancelled) unless a test set an account with setSignedInAccount.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static GoogleSignInAccount signedInAccount;

    public static void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (signedInAccount != null) {
            return new Task<GoogleSignInAccount>(signedInAccount, null);
        }
        return new Task<GoogleSignInAccount>(null, new ApiException(12501));
    }
}
