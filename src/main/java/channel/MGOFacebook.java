/*
 * Wires the Facebook SDK into the login flow. initFBSdk creates one CallbackManager that is shared
 * by the login button and by each share and invite dialog. onActivityResult feeds activity results
 * into that manager, which then fires the callback that was registered. A successful login posts
 * an interface 4 form with the Facebook id and token through GameSDK. Share, invite and
 * friend-list outcomes go to the plugin objects passed in. initFBSdk must run before any other
 * method registers a callback.
 */
package channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import generalClass.GameSDK;
import generalClass.MResource;

import java.util.HashMap;

import org.json.JSONObject;

import unity_plugin.FacebookInvitePlugin;
import unity_plugin.FacebookPlugin;
import unity_plugin.FacebookSharePlugin;

/**
 * Facebook login (server interface 4), sharing, invites and the friend list.
 */
public class MGOFacebook {
    /**
     * Created by initFBSdk. Every callback registered here goes to this same instance, so
     * onActivityResult has to reach it.
     */
    private CallbackManager callbackManager;
    private GameSDK gameSDK;

    public void initFBSdk(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    public void setGameSDK(GameSDK gameSDK) {
        this.gameSDK = gameSDK;
    }

    private GameSDK getGameSDK() {
        // When no GameSDK was injected, this falls back to the shared singleton.
        return gameSDK != null ? gameSDK : GameSDK.getInstance();
    }

    public void setLoginButton(LoginButton button, final Fragment fragment) {
        // These are the read permissions the login asks for. The friend list below relies on
        // user_friends.
        button.setReadPermissions("public_profile", "user_friends");
        button.setFragment(fragment);
        button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                HashMap<String, String> form = new HashMap<String, String>();
                // Interface 4 is the Facebook login form. It is sent with the fragment, so the
                // server's reply is routed back to that screen.
                form.put("interface", "4");
                form.put("fbId", accessToken.getUserId());
                form.put("fbToken", accessToken.getToken());
                getGameSDK().send(fragment, form);
            }

            @Override
            public void onCancel() {
                // A cancelled or failed login is only logged. No form is sent and no plugin is
                // told.
                Log.d("DEBUG_MSG", "facebook login cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("DEBUG_MSG", "facebook login error : " + exception.toString());
            }
        });
    }

    /**
     * Shows the given layout, or the facebookAuthLogin view of rootView when the layout is null.
     */
    public void showView(LinearLayout layout, View rootView) {
        View view = layout;
        if (view == null) {
            // The view is looked up by its resource name. If the layout is null and no such id is
            // found, setVisibility below throws.
            view = rootView.findViewById(MResource.getIdByName(rootView.getContext(), "id", "facebookAuthLogin"));
        }
        view.setVisibility(View.VISIBLE);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager == null) {
            // Before initFBSdk there is no manager, so the result is reported as not handled.
            return false;
        }
        // True only when the manager recognised the request code as one of its own.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void shareToFriends(Activity activity, ShareLinkContent content, final FacebookSharePlugin plugin) {
        // Each call builds a new dialog and registers a new callback that forwards all three
        // outcomes to the plugin.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                plugin.onSuccess(result);
            }

            @Override
            public void onCancel() {
                plugin.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                plugin.onError(exception);
            }
        });
        shareDialog.show(content);
    }

    public void shareImage(Context context, Bitmap bitmap, final FacebookPlugin.share callback) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        // The context must be an Activity, or this cast throws.
        ShareDialog shareDialog = new ShareDialog((Activity) context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                callback.onError(exception);
            }
        });
        shareDialog.show(content);
    }

    /**
     * The settings' share.fb.url, or "" when any part is missing.
     */
    public String getShareUrl() {
        JSONObject settings = GameSDK.getInstance().getMgoConfig().getSettings();
        // For example, {"share":{"fb":{"url":"u"}}} gives "u", while {"share":{}} or a missing
        // "share" gives "". optString also gives "" when url is absent.
        JSONObject share = settings.optJSONObject("share");
        JSONObject fb = share == null ? null : share.optJSONObject("fb");
        return fb == null ? "" : fb.optString("url");
    }

    public void getFriendList(Context context, final String type, final int limit, final FacebookPlugin.api api) {
        // The request uses whatever Facebook login is current at call time.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // On an error only onError runs; the return keeps the success callbacks from
                // firing.
                if (response.getError() != null) {
                    api.onError(type, response.getError().getMessage());
                    return;
                }
                api.onSuccess(response);
                // The limit is passed back as text. The friend array is null when the response has
                // no "data".
                api.onFriendListSuccess(type, String.valueOf(limit), response.getJSONObject().optJSONArray("data"));
            }
        });
        Bundle parameters = new Bundle();
        // The same limit goes to the Graph request as its "limit" query parameter.
        parameters.putString("limit", String.valueOf(limit));
        request.setParameters(parameters);
        // The call returns at once, and onCompleted runs later when the response arrives.
        request.executeAsync();
    }

    /**
     * The app link is params' appLinkUrl, or the share address when there is none.
     */
    public void invite(Activity activity, HashMap<String, String> params, final FacebookInvitePlugin plugin) {
        String appLinkUrl = params.get("appLinkUrl");
        // Only a missing key falls back to the share address; an empty appLinkUrl is used as it
        // is.
        if (appLinkUrl == null) {
            appLinkUrl = getShareUrl();
        }
        AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(appLinkUrl)
                .setPreviewImageUrl(params.get("previewImageUrl"))
                .build();
        AppInviteDialog appInviteDialog = new AppInviteDialog(activity);
        appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                plugin.onSuccess(result);
            }

            @Override
            public void onCancel() {
                plugin.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                plugin.onError(exception);
            }
        });
        appInviteDialog.show(content);
    }
}
