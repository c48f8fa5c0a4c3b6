/*
 * A singleton shared by the login screens, the game bridge and the billing code. Each screen
 * registers its fragment and submit button in onResume. onClick then builds the form that matches
 * the fragment's type and hands it to send. send remembers that form and fragment so sendToAsync
 * can post the same request again through a new AsyncNetworking. Login replies end in isSuccess or
 * verifyTokenFromServer, which use the "mgo" preferences and the login plugin set before.
 * finishTransaction saves each purchase under its trade number in the "transaction" preferences
 * before sending it. setContext must come first, because preferences, strings, dialogs and
 * fragment changes all go through context.
 */
package generalClass;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import channel.MGOFacebook;

import com.syvinia.loginsdk.LoginActivity;
import com.syvinia.loginsdk.LoginFragment;
import com.syvinia.loginsdk.register.LoginWithUpgradeVistor;
import com.syvinia.loginsdk.register.RegisterNormalAcc;
import com.syvinia.loginsdk.register.RegisterVistorAcc;
import com.syvinia.preferences.ChangePasswordFragment;

import galdeBex.GoogleBillingPayment;

import google.Google;

import googlePlayBilling.Purchase;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import statistic.Statistic;

import unity_plugin.IPlugin;

/**
 * The login SDK shared by every screen: the current screen and fragment, the saved login, the
 * forms sent to the platform server (AsyncNetworking routes each reply by its interface) and the
 * purchase records.
 */
public class GameSDK implements Redirect, View.OnClickListener {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GameSDK instance;

    /**
     * Several methods cast this field: getActivity and redirectToPrevious need an Activity, and
     * redirectToFragment needs a FragmentActivity.
     */
    private Context context;
    private Layout layout = new Layout();
    /**
     * Defaults to this object's own Redirect methods until setRedirect swaps in another one.
     */
    private Redirect redirect = this;
    /**
     * The current screen's fragment; onClick picks the form from its type.
     */
    private Fragment fragment;
    private Button button;
    /**
     * isSuccess and verifyTokenFromServer call this plugin directly, so it must be set before a
     * login reply arrives.
     */
    private IPlugin loginPlugin;
    private GameInfo gameInfo = new GameInfo();
    private MgoConfig mgoConfig = new MgoConfig();
    private MGOFacebook mgoFacebook = new MGOFacebook();
    private Google google = new Google();
    private GoogleBillingPayment googleBillingPayment = new GoogleBillingPayment();
    private Statistic statistic = new Statistic();

    // the last form sent, for the reconnect box
    private Fragment lastFragment;
    /**
     * Each send overwrites this, so a retry through sendToAsync repeats only the latest request.
     */
    private HashMap<String, String> lastData;

    private GameSDK() {
        // Gives the layout a back-reference to this instance.
        layout.setGameSDK(this);
    }

    public static GameSDK getInstance() {
        if (instance == null) {
            instance = new GameSDK();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Activity getActivity() {
        // Throws ClassCastException when the context is not an Activity.
        return (Activity) context;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public Redirect getRedirect() {
        return redirect;
    }

    public void setRedirect(Redirect redirect) {
        this.redirect = redirect;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    /**
     * The plugin that gets the token of the next login.
     */
    public void setLoginPlugin(IPlugin loginPlugin) {
        this.loginPlugin = loginPlugin;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public MgoConfig getMgoConfig() {
        return mgoConfig;
    }

    public MGOFacebook getMGOFacebook() {
        return mgoFacebook;
    }

    public Google getGoogle() {
        return google;
    }

    public GoogleBillingPayment getGoogleBillingPayment() {
        return googleBillingPayment;
    }

    public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment) {
        this.googleBillingPayment = googleBillingPayment;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    /**
     * True when the settings are here; else asks the server for them (interface 7) with the form.
     */
    public boolean isSettingEnable(HashMap<String, String> postParam) {
        // Loaded settings are non-empty JSON, so an empty object such as {} means they are not
        // here yet.
        if (mgoConfig.getSettings().length() > 0) {
            return true;
        }
        // This changes the caller's map, replacing any interface value it had, and that same map
        // is kept for retries.
        postParam.put("interface", "7");
        send(null, postParam);
        return false;
    }

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public String getTimeStamp() {
        // Seconds since the epoch as text, for example 1234567890123 ms becomes "1234567890".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private SharedPreferences getPreferences(String name) {
        // "mgo" holds the login and device id, and "transaction" holds the purchase records.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The saved login ("uid", "token") and device id; "" when none.
     */
    public String getSaveData(String key) {
        // A missing key gives "" rather than null, so callers test isEmpty.
        return getPreferences("mgo").getString(key, "");
    }

    public void saveLogin(String uid, String token) {
        // apply writes in the background, but getSaveData sees the new values at once.
        getPreferences("mgo").edit().putString("uid", uid).putString("token", token).apply();
    }

    private String getDeviceId() {
        String deviceId = getSaveData("deviceId");
        // The id is generated on first use and saved, so later calls return the same value.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            getPreferences("mgo").edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * A string resource of the app.
     */
    public String getMessage(String key) {
        return context.getString(MResource.getIdByName(context, "string", key));
    }

    public void openLoginActivity() {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    // ---- Redirect ----
    @Override
    public void redirectToFragment(Fragment fragment, int containerId, String tag) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void redirectToPrevious() {
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // Every screen opened through redirectToFragment is on the back stack. With 2 entries this
        // goes back to the first one; with 1 or 0 entries it closes the activity.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            ((Activity) context).finish();
        }
    }

    @Override
    public void promptAlert(String msg, final Redirect.Callback callback) {
        // The dialog cannot be cancelled, so the user has to press a button. Only the positive
        // button runs callback.next; the negative one just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.next();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ---- forms ----

    /**
     * The submit buttons: sends the current fragment's form.
     */
    @Override
    public void onClick(View view) {
        HashMap<String, String> form = new HashMap<String, String>();
        // If the fragment matches no branch, or is null, the form stays empty and is still sent.
        if (fragment instanceof LoginFragment) {
            form.put("interface", "1");
            form.put("account", ((LoginFragment) fragment).getNormalAcc());
            form.put("password", ((LoginFragment) fragment).getPassword());
        } else if (fragment instanceof RegisterVistorAcc) {
            form.put("interface", "14");
            form.put("deviceId", getDeviceId());
        } else if (fragment instanceof RegisterNormalAcc) {
            // The upgrade fragment is a subclass of RegisterNormalAcc, so it enters this branch
            // too; the inner test decides between interface 15 and 3.
            RegisterNormalAcc register = (RegisterNormalAcc) fragment;
            // upgrading a guest names the saved guest
            if (fragment instanceof LoginWithUpgradeVistor) {
                form.put("interface", "15");
                form.put("uid", getSaveData("uid"));
                form.put("token", getSaveData("token"));
            } else {
                form.put("interface", "3");
            }
            form.put("account", register.getAcc());
            form.put("password", register.getPassword());
        } else if (fragment instanceof ChangePasswordFragment) {
            ChangePasswordFragment change = (ChangePasswordFragment) fragment;
            form.put("interface", "8");
            form.put("account", change.getNormalAcc());
            form.put("oldPassword", change.getOldPassword());
            form.put("newPassword", change.getNewPassword());
            // The new password and its repeat are both sent as typed; nothing here compares them.
            form.put("repeatPassword", change.getRepeatNewPassword());
        }
        send(fragment, form);
    }

    /**
     * Posts the form to the platform server; the reply goes to the fragment or here by the form's
     * interface.
     */
    public void send(Fragment fragment, HashMap<String, String> data) {
        // The fragment may be null, in which case the reply is handled here.
        lastFragment = fragment;
        lastData = data;
        sendToAsync();
    }

    public void sendToAsync() {
        sendToAsync(null);
    }

    public void sendToAsync(AsyncNetworking.CallBack callBack) {
        // A new AsyncNetworking is built for each request from the remembered fragment and form.
        // The callback is null for a plain send.
        AsyncNetworking asyncNetworking = new AsyncNetworking(context, lastFragment, lastData, this, layout, callBack);
        asyncNetworking.setApiUrl(MgoConfig.getApiUrl());
        asyncNetworking.execute();
    }

    /**
     * A login reply: status 1 saves the login, closes the login screen and gives the token to the
     * login plugin; any other shows the server's message.
     */
    public void isSuccess(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when status or msg is missing, and the exception goes to
        // the caller.
        String status = jsonObject.getString("status");
        String msg = jsonObject.getString("msg");
        // For example, status "0" shows the server's message and stops there: nothing is saved and
        // the plugin is not called.
        if (!"1".equals(status)) {
            com.syvinia.api.Layout.showErrorMessage(context, status, msg);
            return;
        }
        String token = jsonObject.getString("token");
        // The login is saved before the screen closes, so a later start finds a uid and token to
        // verify with interface 6.
        saveLogin(jsonObject.getString("uid"), token);
        // Only the login screen is closed; replies that arrive elsewhere leave the current
        // activity open.
        if (context instanceof LoginActivity) {
            ((Activity) context).finish();
        }
        loginPlugin.onResult(null, null, msg, token, context);
    }

    /**
     * The reply to the saved login (interface 6): valid hands the saved token on, else the login
     * screen opens.
     */
    public void verifyTokenFromServer(String status, String msg) throws ClassNotFoundException {
        // Status "1" reuses the token already saved; no new token is stored.
        if ("1".equals(status)) {
            loginPlugin.onResult(null, null, msg, getSaveData("token"), context);
        } else {
            // The saved login stays in place, and the login screen opens so a new login can
            // replace it.
            openLoginActivity();
        }
    }

    // ---- purchase records ----

    /**
     * Records the consumed purchase with the server (interface 9); the record is kept until its
     * reply clears it.
     */
    public void finishTransaction() {
        GoogleBillingPayment payment = getGoogleBillingPayment();
        // The payment must already hold the consumed purchase and its product, because their
        // getters are used directly.
        Purchase purchase = payment.getPurchase();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("interface", "9");
        data.put("uid", getSaveData("uid"));
        data.put("token", getSaveData("token"));
        data.put("productId", payment.getBuyProductId());
        data.put("gamepoint", String.valueOf(payment.getGoogleProduct().getGamepoint()));
        data.put("transactionNumber", payment.getTransactionNumber());
        data.put("platformOrderId", payment.getPlatformOrderId());
        data.put("orderId", purchase.getOrderId());
        data.put("purchaseData", purchase.getOriginalJson());
        data.put("signature", purchase.getSignature());
        data.put("tradeNo", payment.getTradeNo(purchase.getOrderId()));
        data.put("status", String.valueOf(payment.getGameStatus()));
        data.put("roleId", gameInfo.getRoleId());
        data.put("serverId", gameInfo.getServerId());
        // The full form, including the signature that Recharge matches, is saved before the
        // request goes out, so the record survives a failed send.
        filterTransaction(data, data.get("tradeNo"), "add", payment.getGameStatus());
        send(null, data);
    }

    /**
     * Keeps ("add") or drops ("remove") the purchase record of a trade number.
     */
    public void filterTransaction(HashMap<String, String> record, String tradeNo, String action, int status) {
        SharedPreferences.Editor editor = getPreferences("transaction").edit();
        if ("add".equals(action)) {
            // A record with the same trade number replaces the earlier one.
            editor.putString(tradeNo, new JSONObject(record).toString());
        } else if ("remove".equals(action)) {
            // Removing a key that is not there changes nothing.
            editor.remove(tradeNo);
        }
        // Any other action still applies an editor with no edits and only logs.
        editor.apply();
        debug("Transaction", action + " " + tradeNo + " status " + status);
    }

    public SharedPreferences getTransactions() {
        // Recharge reads every entry of this file to find records to drop.
        return getPreferences("transaction");
    }
}
