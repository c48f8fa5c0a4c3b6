/*
 * Guest sign-in screen. It only inflates its layout and, in onResume, registers itself and its
 * button with the shared GameSDK. A click then reaches GameSDK.onClick, which builds the guest
 * form with the device id, sends it and handles the reply.
 */
package com.syvinia.loginsdk.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import generalClass.GameSDK;
import generalClass.MResource;

/**
 * Guest login: GameSDK sends the guest form of this device (interface 14).
 */
public class RegisterVistorAcc extends Fragment {
    Button vistorLogin;
    GameSDK gameSDK = GameSDK.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplicationContext(), "layout", "register_vistor"), container, false);
        // The button is looked up by resource name through MResource, because the layout id is not
        // a compiled constant.
        vistorLogin = rootView.findViewById(MResource.getIdByName(getActivity().getApplicationContext(), "id", "vistorLogin"));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Doing this on every resume makes this screen current again after the user comes back to
        // it from another fragment.
        gameSDK.setFragment(this);
        gameSDK.setButton(vistorLogin);
        vistorLogin.setOnClickListener(gameSDK);
    }
}
