/*
 * Shows the account/password login form along with Facebook and Google sign-in buttons, and
 * connects them to the GameSDK of the hosting LoginActivity. The Facebook SDK is initialised in
 * onCreate, before onCreateView gives it the login button. In each onResume the fragment takes the
 * activity's GameSDK and Layout, registers itself and its login button with the SDK, and makes the
 * SDK the click listener for the login button. Activity results are sent to Google or Facebook
 * based on the request code.
 */
package com.syvinia.loginsdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import channel.MGOFacebook;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import generalClass.GameSDK;
import generalClass.Layout;
import generalClass.MResource;

import google.Google;

import java.util.HashMap;

public class LoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener{
    LinearLayout facebookLogin, cornersId, thirdPartyIcon, googleLogin;
    TextView thirdPartyText;
    Button login, upgradeAccFromLogin;
    EditText normalAcc, password;
    LoginButton loginButton;
    GoogleApiClient mGoogleApiClient;
    /**
     * Replaced with the activity's instance in setParameter. Until then it holds whatever
     * getInstance() returns, which is also where mgoFacebook and google are read from during
     * construction.
     */
    GameSDK gameSDK = GameSDK.getInstance();
    Layout layout = new Layout();
    HashMap<String, String> postParam = new HashMap<String,String>();
    ImageView gameoneImage;
    private String requestId;

    private MGOFacebook mgoFacebook = gameSDK.getMGOFacebook();
    private Google google = gameSDK.getGoogle();

    public static Fragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            // Runs only when a client has been set. It is paired with the disconnect in onStop.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the Facebook SDK is initialised before setLoginButton uses
        // it.
        mgoFacebook.initFBSdk(getActivity());
    }

    @Override
    public void onStop() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the SDK points at this fragment and its login button again
        // after the user returns from another screen. This requires the host to be a
        // LoginActivity, because setParameter casts getActivity() and would throw otherwise.
        setParameter();
        sendOnClickRegisterData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated views are looked up through MResource by name, as in LoginActivity.
        View rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout","loginsdk_login_newfragment"), container, false);
        login = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id","normalLogin"));
        normalAcc = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id","loginAcc"));
        password = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id","loginPassword"));
        thirdPartyText = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id","thirdPartyText"));
        loginButton = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id","facebookAuthLogin"));

        mgoFacebook.setLoginButton(loginButton, this);
        mgoFacebook.showView(facebookLogin, rootView);

        // load google here
        SignInButton googleLogin = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(),"id","googleLogin"));
        // Passes this fragment as well as the activity, so that sign-in results can come back
        // through this fragment's onActivityResult.
        google.initSignIn(getActivity(), this, googleLogin);

        return rootView;
    }

    public void setParameter() {
        gameSDK = ((LoginActivity)getActivity()).getGameSDK();
        layout = ((LoginActivity)getActivity()).getLayout();
        gameSDK.setFragment(this);
        gameSDK.setButton(login);

        // set facebook
        mgoFacebook.setGameSDK(gameSDK);
    }

    /**
     * Returns the field text as typed, without trimming. It is an empty string when nothing has
     * been entered.
     */
    public String getNormalAcc() {
        return normalAcc.getText().toString();
    }

    public String getPassword() {
        return password.getText().toString();
    }

    public void sendOnClickRegisterData() {
        // The SDK itself handles login clicks. Because this runs after setParameter, it is the
        // activity's GameSDK instance that gets registered.
        login.setOnClickListener(gameSDK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 9001 is the Google sign-in result; everything else goes to Facebook.
        if (requestCode == 9001) {
            google.handleSignInResult(data);
        }
        else {
            // Logs the request code of each result that is sent to Facebook.
            Log.d("DEBUG_MSG", "onActivityResult Request code : " + requestCode);
            mgoFacebook.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed Google API connection is only logged; the UI is not changed.
        Log.d("DEBUG_MSG", "connectionResult : "+ connectionResult.toString());
    }
}
