/*
 * Builds the change-password screen and hands its submit button to the shared GameSDK instance as
 * its click listener. onCreateView inflates the layout, finds each view by resource name through
 * MResource, wires the agreement link and then the button. Before the button is wired, setGameSDK
 * registers the current activity and this fragment with the SDK. The four getters return the
 * current text of the input fields. The server reply comes back through isSuccess, which shows
 * status and message in a toast and adds the account name when status is 1.
 */
package com.syvinia.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import generalClass.GameSDK;
import generalClass.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {
    /**
     * Assigned only in onCreateView, so the getters below throw NullPointerException if called
     * before the view exists.
     */
    EditText changeNormalAcc, oldPassword, newPassword, repeatNewPassword;
    Button changePassword;
    TextView popUpAgreementWebView;

    /**
     * Taken from GameSDK.getInstance() when the fragment is constructed; setGameSDK points it at
     * this fragment and its activity.
     */
    private GameSDK gameSDK = GameSDK.getInstance();

    public ChangePasswordFragment() {
    }

    public static Fragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("更改密碼");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Uses the given view's window token with no flags; any view in the fragment's window works.
     */
    public void hideKeyboard(View view) {
        // Hide soft keyboard
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime through MResource rather than from
        // generated constants. attachToRoot is false because the fragment manager attaches the
        // returned view.
        View rootView = inflater.inflate(
                MResource.getIdByName(getActivity().getApplicationContext(), "layout", "pref_change_password_new"), container, false);

        changeNormalAcc = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "changeNormalAcc"));
        oldPassword = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "oldPassword"));
        newPassword = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "newPassword"));
        repeatNewPassword = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "repeatNewPassword"));
        changePassword = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "changePassword"));
        popUpAgreementWebView = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "popUpAgreementWebView"));
        popUpAgreementWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two arguments are passed to the SDK layout's addWebView as literal strings.
                gameSDK.getLayout().addWebView("agreementUrl", "agreementTopic");
            }
        });

        // Must run after the lookups above, because it sets a listener on changePassword.
        sendOnClickChangePassword();
        hideKeyboard(rootView);

        return rootView;
    }

    public void setGameSDK() {
        gameSDK.setContext(getActivity());
        gameSDK.setFragment(this);
    }

    public String getNormalAcc() {
        return changeNormalAcc.getText().toString();
    }

    public String getOldPassword() {
        return oldPassword.getText().toString();
    }

    public String getNewPassword() {
        return newPassword.getText().toString();
    }

    public String getRepeatNewPassword() {
        return repeatNewPassword.getText().toString();
    }

    /**
     * Expects string fields "status" and "msg"; a missing key throws JSONException and a
     * non-numeric status throws NumberFormatException. Example: {"status":"1","msg":"ok"} gives a
     * toast that also shows the account typed in changeNormalAcc, while "status":"0" omits the
     * account.
     */
    public void isSuccess(JSONObject jsonObject) throws JSONException {
        int status = Integer.parseInt(jsonObject.getString("status"));
        String msg = jsonObject.getString("msg");

        if (status == 1) {
            Toast.makeText(getActivity(), "狀態:" + status + "  訊息:  " + msg + " 帳號:" + getNormalAcc(),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "狀態:" + status + "  訊息:  " + msg,
                    Toast.LENGTH_SHORT).show();
        }

    }

    //----button click----
    public void sendOnClickChangePassword() {
        // Registering first means the SDK holds this fragment and its activity before any click
        // can reach it; this runs again each time the view is recreated.
        setGameSDK();
        changePassword.setOnClickListener(gameSDK);
    }
}
