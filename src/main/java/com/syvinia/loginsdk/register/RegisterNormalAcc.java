/*
 * The register screen. When the view is created it asks the server for a new account (interface
 * 2), passing itself so the reply can reach it. onResume makes it GameSDK's current fragment and
 * points its button at GameSDK. GameSDK's onClick then reads getAcc and getPassword into an
 * interface 3 form, or an interface 15 form for the guest-upgrade subclass.
 */
package com.syvinia.loginsdk.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import generalClass.GameSDK;
import generalClass.MResource;

import java.util.HashMap;

/**
 * Register: the account field is filled with a new account id from the server (interface 2);
 * GameSDK sends the account and password (interface 3).
 */
public class RegisterNormalAcc extends Fragment {
    /**
     * These fields are filled in onCreateView, so setAcc, getAcc and getPassword need the view to
     * exist first.
     */
    EditText registerAcc, registerPassword;
    Button registerButton;
    GameSDK gameSDK = GameSDK.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "register_normal"), container, false);
        registerAcc = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "registerAcc"));
        registerPassword = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "registerPassword"));
        registerButton = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "registerButton"));

        HashMap<String, String> form = new HashMap<String, String>();
        form.put("interface", "2");
        // This runs every time the view is created again, for example when the screen comes back
        // from the back stack, so a new account request is sent each time.
        gameSDK.send(this, form);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered before the listener. A click then builds its form from this
        // screen, even after another screen was current.
        gameSDK.setFragment(this);
        gameSDK.setButton(registerButton);
        registerButton.setOnClickListener(gameSDK);
    }

    public void setAcc(String acc) {
        // This replaces whatever the user typed in the account field.
        registerAcc.setText(acc);
    }

    public String getAcc() {
        return registerAcc.getText().toString();
    }

    public String getPassword() {
        return registerPassword.getText().toString();
    }
}
