package com.dorvalia.h5.vonder;

import SDKList.GoogleProduct;
import SDKList.PrefList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvinia.loginsdk.LoginActivity;
import com.syvinia.preferences.PlatformActivity;

import galdeBex.GoogleBillingPayment;

import generalClass.GameInfo;
import generalClass.GameSDK;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;

import unity_plugin.FacebookInvitePlugin;
import unity_plugin.GoogleBillingPlugin;
import unity_plugin.IPlugin;

/**
 * The platform SDK as the game drives it: settings, statistics, login, billing, Facebook and the
 * platform items. It works through the shared GameSDK.
 */
public class UnityGame {
    private GameSDK gameSDK = GameSDK.getInstance();
    private Context context;
    private GoogleProduct googleProduct;
    private String base64EncodedPublicKey;
    private FacebookInvitePlugin facebookInvitePlugin;

    public void setContext(Context context) {
        this.context = context;
        gameSDK.setContext(context);
    }

    public void setActivity(Activity activity) {
        setContext(activity);
    }

    /**
     * Asks the server for the settings (interface 7); AsyncNetworking keeps them in MgoConfig.
     */
    public void getSetting(IPlugin plugin) {
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("interface", "7");
        gameSDK.send(null, form);
    }

    public void startStatistic(Intent intent, String event, IPlugin plugin) {
        gameSDK.getStatistic().start(context, intent, event);
    }

    public void initFBSDK() {
        gameSDK.getMGOFacebook().initFBSdk(context);
    }

    /**
     * Logs in: a saved login is checked with the server (interface 6), else the login screen
     * opens. The plugin gets the token.
     */
    public void start(IPlugin plugin) {
        gameSDK.setLoginPlugin(plugin);
        String uid = gameSDK.getSaveData("uid");
        String token = gameSDK.getSaveData("token");
        if (uid.isEmpty() || token.isEmpty()) {
            gameSDK.openLoginActivity();
            return;
        }
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("interface", "6");
        form.put("uid", uid);
        form.put("token", token);
        gameSDK.send(null, form);
    }

    /**
     * Opens the login screen; the saved login stays (a guest can still upgrade) until a new login
     * replaces it.
     */
    public void changeAcc(IPlugin plugin) {
        gameSDK.setLoginPlugin(plugin);
        gameSDK.openLoginActivity();
    }

    public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment) {
        gameSDK.setGoogleBillingPayment(googleBillingPayment);
    }

    public GoogleBillingPayment getGoogleBillingPayment() {
        return gameSDK.getGoogleBillingPayment();
    }

    public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }

    public void setGoogleProduct(GoogleProduct googleProduct) {
        this.googleProduct = googleProduct;
    }

    public void setGameInfo(GameInfo gameInfo) {
        gameSDK.setGameInfo(gameInfo);
    }

    /**
     * Hands the plugin, product and key to the payment and starts it.
     */
    public void startGoogleBilling(GoogleBillingPlugin plugin) {
        GoogleBillingPayment payment = getGoogleBillingPayment();
        payment.setGoogleBillingPlugin(plugin);
        payment.setGoogleProduct(googleProduct);
        payment.setBase64EncodedPublicKey(base64EncodedPublicKey);
        payment.setGameSDK(gameSDK);
        try {
            payment.setPayment();
        } catch (JSONException e) {
            gameSDK.debug("DEBUG_MSG", "set payment " + e);
        }
    }

    public boolean onFacebookActivityResult(int requestCode, int resultCode, Intent data, Context context) {
        return gameSDK.getMGOFacebook().onActivityResult(requestCode, resultCode, data);
    }

    public void setFacebookInvitePlugin(FacebookInvitePlugin facebookInvitePlugin) {
        this.facebookInvitePlugin = facebookInvitePlugin;
    }

    public void facebookInvite(Activity activity, HashMap<String, String> params) {
        gameSDK.getMGOFacebook().invite(activity, params, facebookInvitePlugin);
    }

    /**
     * The platform items of the settings.
     */
    public LinkedList<PrefList> getSDKSetting() {
        return gameSDK.getMgoConfig().renderSetting();
    }

    /**
     * "0" opens the password change; any other click id opens the page of the item whose setting
     * id is one more.
     */
    public void clickSDKItem(String clickId) {
        if ("0".equals(clickId)) {
            context.startActivity(new Intent(context, LoginActivity.class).putExtra("from", "game"));
            return;
        }
        for (PrefList item : getSDKSetting()) {
            if (String.valueOf(Integer.parseInt(item.getId()) - 1).equals(clickId)) {
                context.startActivity(new Intent(context, PlatformActivity.class)
                        .putExtra("url", item.getUrl())
                        .putExtra("title", item.getName()));
            }
        }
    }
}
