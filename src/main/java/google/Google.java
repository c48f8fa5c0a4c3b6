/*
 * Wires a sign-in button to Google sign-in and turns the returned account into a login form for
 * GameSDK. initSignIn must run first: it builds the client and stores the fragment that both
 * starts the sign-in activity and is later passed to GameSDK.send. handleSignInResult reads the
 * Intent of that activity's result and builds the form only when an account was obtained.
 */
package google;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import generalClass.GameSDK;

import java.util.HashMap;

/**
 * Google sign-in for the login screen. The signed-in account goes to the server as interface 5.
 */
public class Google {
    /**
     * Set by initSignIn and used by handleSignInResult as the sender passed to GameSDK.send.
     */
    private Fragment fragment;

    /**
     * The button starts the sign-in; its result comes back to the fragment with request code 9001.
     */
    public void initSignIn(final Activity activity, final Fragment fragment, SignInButton button) {
        this.fragment = fragment;
        // requestEmail adds the email address to the default sign-in request, which fills the
        // form's email field.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        final GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in this fragment's onActivityResult under request code 9001.
                fragment.startActivityForResult(client.getSignInIntent(), 9001);
            }
        });
    }

    public void handleSignInResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in did not succeed, so the form below is
            // built only for a signed-in account.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            HashMap<String, String> form = new HashMap<String, String>();
            form.put("interface", "5");
            form.put("googleId", account.getId());
            form.put("googleToken", account.getIdToken());
            form.put("email", account.getEmail());
            // Sent as interface 5 with the account's id, ID token and email.
            GameSDK.getInstance().send(fragment, form);
        } catch (ApiException e) {
            // Cancelled or failed: nothing is sent.
            Log.d("DEBUG_MSG", "Google sign-in failed, status code : " + e.getStatusCode());
        }
    }
}
