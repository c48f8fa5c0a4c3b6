/*
 * Builds the login SDK's dialogs on the context of the GameSDK given to setGameSDK. It lists the
 * platform items from the MgoConfig settings and opens each through UnityGame. It also shows a
 * settings-driven web page, a loading spinner that dismissLoadingDialog later closes, and
 * reconnect boxes whose action resends through GameSDK.sendToAsync. The two renderReConnectBox
 * overloads use the GameSDK passed to them, not the field.
 */
package generalClass;

import SDKList.PrefList;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.dorvalia.h5.vonder.UnityGame;
import com.syvinia.api.Api;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialogs of the login SDK, shown on the GameSDK's current screen.
 */
public class Layout {
    /**
     * Null until setGameSDK runs; every method except dismissLoadingDialog and the
     * renderReConnectBox overloads reads it, so setGameSDK must come first.
     */
    private GameSDK gameSDK;
    /**
     * Keeps the spinner from setLoadingScreen so it can be closed later; the reference stays set
     * after dismissal.
     */
    private ProgressDialog loadingDialog;

    public void setGameSDK(GameSDK gameSDK) {
        this.gameSDK = gameSDK;
    }

    private Context getContext() {
        return gameSDK.getContext();
    }

    /**
     * Lists the platform items of the settings; a tap opens what UnityGame.clickSDKItem opens for
     * it (its click id is its setting id less one).
     */
    public void setPopUpWindow() throws JSONException {
        // renderSetting returns an empty list when the settings have no "items" array, so the
        // dialog then has no rows.
        final LinkedList<PrefList> items = gameSDK.getMgoConfig().renderSetting();
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnityGame unityGame = new UnityGame();
                        unityGame.setContext(getContext());
                        // The id is parsed as a decimal integer, so an item with id "3" opens
                        // click id "2"; a non-numeric id throws NumberFormatException inside the
                        // click handler.
                        unityGame.clickSDKItem(String.valueOf(Integer.parseInt(items.get(which).getId()) - 1));
                    }
                })
                .show();
    }

    /**
     * Shows the page whose address and title are the values of those two settings.
     */
    public void addWebView(String urlKey, String titleKey) {
        JSONObject settings = gameSDK.getMgoConfig().getSettings();
        WebView webView = new WebView(getContext());
        // optString yields "" for an absent key, so a missing url setting loads an empty address
        // and a missing title setting shows an empty title.
        webView.loadUrl(settings.optString(urlKey));
        new AlertDialog.Builder(getContext())
                .setTitle(settings.optString(titleKey))
                .setView(webView)
                .setPositiveButton("關閉", null)
                .show();
    }

    public void setLoadingScreen() {
        // Stored in the field so that dismissLoadingDialog can reach this dialog afterwards.
        loadingDialog = ProgressDialog.show(getContext(), null, gameSDK.getMessage("transactionInProgress"));
    }

    public void dismissLoadingDialog() {
        // Does nothing when no spinner was ever shown or it is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Offers to send the last form again.
     */
    public void renderReConnectBox(final GameSDK gameSDK) {
        com.syvinia.api.Layout.renderReConnectBox(gameSDK.getContext(), new Api.Action() {
            @Override
            public void perform() {
                gameSDK.sendToAsync();
            }
        });
    }

    /**
     * Same box, but the resend carries callBack, so that caller receives the answer of the
     * repeated request.
     */
    public void renderReConnectBox(final GameSDK gameSDK, final AsyncNetworking.CallBack callBack) {
        com.syvinia.api.Layout.renderReConnectBox(gameSDK.getContext(), new Api.Action() {
            @Override
            public void perform() {
                gameSDK.sendToAsync(callBack);
            }
        });
    }
}
