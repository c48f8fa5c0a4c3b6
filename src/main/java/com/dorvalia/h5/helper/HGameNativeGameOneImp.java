/*
 * Adapts the UnityGame, GameSDK, Facebook and Appsflyer calls to the HGameNativeThirdSDK
 * interface. JSON strings from the game are parsed with Gson into model objects and turned into
 * SDK calls, and outcomes go back through the HGameResultCallback given to the constructor. init
 * has to run before login, pay, invite, queryPlatformSettings and the menu methods, because it
 * creates the mUnityGame and googleBillingPayment they use. reportRoleInfo keeps the last parsed
 * role, and pay reads it to attach purchase analytics. Most lifecycle hooks are empty; onResume,
 * onNewIntent, onActivityResult and onDestroy forward to Facebook, statistics and billing.
 */
package com.dorvalia.h5.helper;

import SDKList.GoogleProduct;
import SDKList.PrefList;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import channel.ShareInfo;

import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;
import com.dorvalia.h5.helper.model.HGamePTInviteData;
import com.dorvalia.h5.helper.model.HGamePTLoginData;
import com.dorvalia.h5.helper.model.HGamePTPayData;
import com.dorvalia.h5.helper.model.HGamePTRoleInfo;
import com.dorvalia.h5.helper.model.HGamePTSettingsData;
import com.dorvalia.h5.helper.model.HGamePTShareData;
import com.dorvalia.h5.vonder.UnityGame;
import com.google.gson.Gson;

import generalClass.GameInfo;
import generalClass.GameSDK;
import generalClass.MgoConfig;

import googlePlayBilling.Inventory;
import googlePlayBilling.Purchase;

import galdeBex.GoogleBillingPayment;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;

import statistic.Appsflyer;
import statistic.GOLogger;

import unity_plugin.FacebookInvitePlugin;
import unity_plugin.FacebookPlugin;
import unity_plugin.FacebookSharePlugin;
import unity_plugin.GoogleBillingPlugin;
import unity_plugin.IPlugin;
import unity_plugin.LineSharePlugin;
import unity_plugin.WechatSharePlugin;

public class HGameNativeGameOneImp implements HGameNativeThirdSDK {
    /**
     * The Activity given at construction, passed to every SDK call as both context and activity
     * for the object's lifetime.
     */
    private Activity mContext;
    private HGameResultCallback mResultCallback;
    private UnityGame mUnityGame;
    /**
     * Created in init, handed to mUnityGame on each pay, and disposed in onDestroy.
     */
    private GoogleBillingPayment googleBillingPayment;
    /**
     * The role reportRoleInfo parsed most recently; while it is null, reportRolePurchase sends
     * nothing.
     */
    private HGamePTRoleInfo mCurrentRoleInfo;

    public HGameNativeGameOneImp(Activity context, HGameResultCallback cb) {
        this.mContext = context;
        this.mResultCallback = cb;
    }

    @Override
    public void init() {
        // Every other method uses this instance, so calling init a second time replaces it and
        // drops earlier listeners set on it.
        mUnityGame = new UnityGame();
        mUnityGame.setContext(mContext);

        // Appsflyer tracking and conversion start with the Activity before the settings and
        // statistics requests are made.
        Appsflyer.getInstance().startTracking(mContext);
        Appsflyer.getInstance().conversion(mContext);


        // The listener's callbacks are all empty, so nothing here reacts to the settings response.
        mUnityGame.getSetting(new IPlugin() {
            @Override
            public void onResult(String key, String value, String msg, String info, Context context) {

            }

            @Override
            public void onSetting(String msg) {

            }

            @Override
            public void onResult() {
            }
        });


        // Statistics are sent with the launch intent under the tag "onCreate"; onNewIntent repeats
        // this with each new intent under "onNewIntent".
        mUnityGame.startStatistic(mContext.getIntent(), "onCreate", new IPlugin() {
            @Override
            public void onResult(String key, String value, String msg, String info, Context context) {
            }

            @Override
            public void onSetting(String msg) {
            }

            @Override
            public void onResult() {
            }
        });

        mUnityGame.initFBSDK();
        // The billing object is only created here; pay is what attaches it to mUnityGame through
        // setGoogleBillingPayment.
        googleBillingPayment = new GoogleBillingPayment();
    }

    @Override
    public void initInApplication(Application application) {

    }

    @Override
    public void initLogin() {

    }

    @Override
    public void login() {
        // The context is set again before each start so the SDK works with this Activity.
        mUnityGame.setContext(mContext);
        mUnityGame.start(new IPlugin() {
            @Override
            public void onResult(String key, String value, String msg, String token, Context context) {
                HGamePTLoginData data = new HGamePTLoginData();
                data.token = token;
                data.from = "android";
                mResultCallback.onLoginSuccess(data);

            }

            @Override
            public void onSetting(String msg) {

            }

            @Override
            public void onResult() {

            }
        });
    }

    @Override
    public void relogin() {

    }

    @Override
    public void initPay() {

    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // A Facebook app activation is logged on every resume.
        AppEventsLogger.activateApp(mContext);
    }

    @Override
    public void onPause() {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStop() {

    }


    @Override
    public void onDestroy() {
        // Both the billing object and its helper are null-checked, so onDestroy runs without error
        // even when init never ran or no helper was created; the helper is disposed before its
        // reference is cleared.
        if (googleBillingPayment != null) {
            if (googleBillingPayment.getIabHelper() != null) {
                googleBillingPayment.getIabHelper().dispose();
            }
            googleBillingPayment.setIabHelper(null);
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mUnityGame != null) {
            // The CommonPlugin listener does nothing, so this call only reports the intent.
            mUnityGame.startStatistic(intent, "onNewIntent", new CommonPlugin());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mUnityGame != null) {
            // Facebook gets the result first; the billing helper is asked only when Facebook
            // declines it, and a result neither handles is dropped, with the logs recording only
            // which side took it.
            if (mUnityGame.onFacebookActivityResult(requestCode, resultCode, data, mContext)) {
                Log.d("TEST_TED", "handle by fb");
            } else if (mUnityGame.getGoogleBillingPayment().getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                Log.i("TEST_TED", "onActivityResult handled by IABUtil.");
            }
        }

    }

    @Override
    public void exitApplication() {

    }

    @Override
    public void pay(String data) {
        // gamepoint arrives as a string and is parsed with Integer.parseInt below, so a value such
        // as "abc" throws NumberFormatException before any billing starts.
        final HGamePTPayData ptPayData = new Gson().fromJson(data, HGamePTPayData.class);

        // 1.创建产品信息
        GoogleProduct product = new GoogleProduct();

        // The single product id from the request is wrapped in a one-element array for setId.
        String[] productId = new String[]{ptPayData.productId};
        product.setId(productId);
        product.setGamepoint(Integer.parseInt(ptPayData.gamepoint));
        product.setTransactionNumber(ptPayData.transactionNumber);
        product.setType("purchase");

        // 2.设置游戏中的一些信息
        GameInfo gameInfo = new GameInfo();
        // 传入游戏的用户角色信息
        gameInfo.setRoleId(ptPayData.roleId);
        gameInfo.setServerId(ptPayData.serverId);

        // 3.传入SDK的变量,并开始支付
        mUnityGame.setGoogleBillingPayment(googleBillingPayment);
        mUnityGame.setContext(mContext);
        mUnityGame.setActivity(mContext);
        mUnityGame.setBase64EncodedPublicKey(MgoConfig.getBase64Key());
        mUnityGame.setGoogleProduct(product);
        mUnityGame.setGameInfo(gameInfo);

        mUnityGame.startGoogleBilling(new GoogleBillingPlugin() {
            @Override
            public void getInventory(Inventory inventory) {
                // The value getSkuDetails returns is not used.
                inventory.getSkuDetails(ptPayData.productId);
            }

            @Override
            public String buyItem(int result, String productId, String info, Purchase purchase, GameSDK gameSdk) {
                // Only result 1 counts as success; both buyItem overloads use the same rule, and
                // on success the "finish" purchase event uses the product id from the request, not
                // the callback's productId.
                if (result == 1) {
                    mResultCallback.onPaySuccess(result, productId, null);
                    reportRolePurchase(ptPayData.productId, "finish");
                } else {
                    mResultCallback.onPayFail(result, productId, null);
                }
                return null;
            }

            @Override
            public String buyItem(int result, String productId, String info, GameSDK gameSdk) {
                if (result == 1) {
                    mResultCallback.onPaySuccess(result, productId, null);
                    reportRolePurchase(ptPayData.productId, "finish");
                } else {
                    mResultCallback.onPayFail(result, productId, null);
                }
                return null;
            }
        });

        // The "init" purchase event is sent once startGoogleBilling returns, whatever the purchase
        // outcome; "finish" is sent only from the success branches above.
        reportRolePurchase(ptPayData.productId, "init");

    }

    @Override
    public void share(String data, String platform) {
        // The platform argument picks the branch; anything other than "fb", "line", "wechat" or
        // "fbimage" shares nothing and sends no callback.
        final HGamePTShareData ptShareData = new Gson().fromJson(data, HGamePTShareData.class);

        // The Facebook branch sends image, title and message. Results reach the game as 0 for
        // success, -1 for cancel and -2 for error, and each is also logged to Appsflyer under
        // sharePlatform from the JSON rather than the platform argument.
        if (platform.equals("fb")) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setContext(mContext);
            shareInfo.setPlatform(platform);
            shareInfo.setImageUrl(ptShareData.imageUrl);
            shareInfo.setTitle(ptShareData.title);
            shareInfo.setContent(ptShareData.message);
            shareInfo.setFacebookSharePlugin(new FacebookSharePlugin() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Appsflyer.getInstance().share(mContext, ptShareData.sharePlatform, ptShareData.message, "success", "");
                    mResultCallback.onShareCallback(0, "分享成功", "fb");
                }

                @Override
                public void onCancel() {
                    Appsflyer.getInstance().share(mContext, ptShareData.sharePlatform, ptShareData.message, "cancel", "cancel");
                    mResultCallback.onShareCallback(-1, "分享取消", "fb");
                }

                @Override
                public void onError(FacebookException exception) {
                    // A Facebook error is logged to Appsflyer with status "cancel" and the
                    // exception text as detail, while the game gets -2.
                    Appsflyer.getInstance().share(mContext, ptShareData.sharePlatform, ptShareData.message, "cancel", exception.toString());
                    mResultCallback.onShareCallback(-2, "分享失败", "fb");
                }
            });
            shareInfo.shareToFriends();

        } else if (platform.equals("line")) {

            // Line and WeChat shares pass only the message; no image or title is set, and their
            // result codes match the Facebook branch.
            ShareInfo shareInfo = new ShareInfo();

            shareInfo.setContext(mContext);
            shareInfo.setPlatform(platform);
            shareInfo.setContent(ptShareData.message);

            shareInfo.setLineSharePlugin(new LineSharePlugin() {
                @Override
                public void onSuccess(String app, String text) {
                    Appsflyer.getInstance().share(mContext, ptShareData.sharePlatform, ptShareData.message, "success", "");
                    mResultCallback.onShareCallback(0, "分享成功", "line");
                }

                @Override
                public void onError(String message, String app) {
                    Appsflyer.getInstance().share(mContext, ptShareData.sharePlatform, ptShareData.message, "cancel", message);
                    mResultCallback.onShareCallback(-2, "分享失败", "line");
                }

                @Override
                public void onCancel() {
                    Appsflyer.getInstance().share(mContext, ptShareData.sharePlatform, ptShareData.message, "cancel", "cancel");
                    mResultCallback.onShareCallback(-1, "分享取消", "line");
                }
            });
            shareInfo.shareToFriends();

        } else if (platform.equals("wechat")) {

            ShareInfo shareInfo = new ShareInfo();

            shareInfo.setContext(mContext);
            shareInfo.setPlatform(platform);
            shareInfo.setContent(ptShareData.message);

            shareInfo.setWechatSharePlugin(new WechatSharePlugin() {
                @Override
                public void onSuccess(String app, String text) {
                    Appsflyer.getInstance().share(mContext, ptShareData.sharePlatform, ptShareData.message, "success", "");
                    mResultCallback.onShareCallback(0, "分享成功", "wechat");
                }

                @Override
                public void onCancel() {
                    Appsflyer.getInstance().share(mContext, ptShareData.sharePlatform, ptShareData.message, "cancel", "cancel");
                    mResultCallback.onShareCallback(-1, "分享取消", "wechat");
                }

                @Override
                public void onError(String message, String app) {
                    Appsflyer.getInstance().share(mContext, ptShareData.sharePlatform, ptShareData.message, "cancel", message);
                    mResultCallback.onShareCallback(-2, "分享失败", "wechat");
                }
            });
            shareInfo.shareToFriends();
        } else if (platform.equals("fbimage")) {

            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setContext(mContext);
            // "fbimage" hands ShareInfo the platform "fb" and only the image URL; its listener is
            // empty, so the game gets no share callback and Appsflyer gets no share event.
            shareInfo.setPlatform("fb");
            shareInfo.setImageUrl(ptShareData.imageUrl);
            shareInfo.shareImage(new FacebookPlugin.share() {
                @Override
                public void onSuccess(Sharer.Result result) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onError(FacebookException e) {
                }
            });
        }
    }

    @Override
    public void reportRoleInfo(String data) {

        // mCurrentRoleInfo is replaced on every call, even when the type matches none of the
        // branches below and no event is sent.
        final HGamePTRoleInfo ptRoleInfo = new Gson().fromJson(data, HGamePTRoleInfo.class);
        mCurrentRoleInfo = ptRoleInfo;

        // Each recognized type sends one GOLogger event with a fixed number: finish-new 9, login
        // 1, create 5, upgrade 4. Login passes server id and name as the two extra strings,
        // upgrade passes the level (level 12 becomes "12"), and the others pass "1" and "".
        // Finish-new also reports tutorial completion to Appsflyer.
        if (ptRoleInfo.type == HGamePTRoleInfo.ROLE_TYPE_FINISH_NEW) {


            Appsflyer.getInstance().finishTutorial(mContext, true, String.valueOf(ptRoleInfo.rolelevel), ptRoleInfo.roleid);
            HashMap<String, Object> tmpMap = new HashMap<>();
            tmpMap.put("roleLevel", String.valueOf(ptRoleInfo.rolelevel));
            GOLogger.getInstance()
                    .trackEvent(
                            mContext,
                            ptRoleInfo.roleid,
                            ptRoleInfo.serverid,
                            9,
                            "1", "",
                            tmpMap);

        } else if (ptRoleInfo.type == HGamePTRoleInfo.ROLE_TYPE_LOGIN) {
            HashMap<String, Object> tmpMap = new HashMap<>();
            tmpMap.put("roleLevel", String.valueOf(ptRoleInfo.rolelevel));
            GOLogger.getInstance()
                    .trackEvent(
                            mContext,
                            ptRoleInfo.roleid,
                            ptRoleInfo.serverid,
                            1,
                            ptRoleInfo.serverid, ptRoleInfo.servername,
                            tmpMap);
        } else if (ptRoleInfo.type == HGamePTRoleInfo.ROLE_TYPE_CREATE) {
            HashMap<String, Object> tmpMap = new HashMap<>();
            tmpMap.put("roleLevel", String.valueOf(ptRoleInfo.rolelevel));
            GOLogger.getInstance()
                    .trackEvent(
                            mContext,
                            ptRoleInfo.roleid,
                            ptRoleInfo.serverid,
                            5,
                            "1", "",
                            tmpMap);
        } else if (ptRoleInfo.type == HGamePTRoleInfo.ROLE_TYPE_UPGRADE) {
            HashMap<String, Object> tmpMap = new HashMap<>();
            tmpMap.put("roleLevel", String.valueOf(ptRoleInfo.rolelevel));
            GOLogger.getInstance()
                    .trackEvent(
                            mContext,
                            ptRoleInfo.roleid,
                            ptRoleInfo.serverid,
                            4,
                            String.valueOf(ptRoleInfo.rolelevel), "",
                            tmpMap);
        }
    }

    /**
     * Sends event 2 for stage "init" and event 3 for "finish". Any other stage sends nothing. It
     * runs only while mCurrentRoleInfo, the role reportRoleInfo last parsed, has a role id and
     * productId is non-empty.
     */
    private void reportRolePurchase(String productId, String stage) {
        if (mCurrentRoleInfo != null) {
            if (!TextUtils.isEmpty(mCurrentRoleInfo.roleid) && !TextUtils.isEmpty(productId)) {
                HashMap<String, Object> tmpMap = new HashMap<>();
                // The level goes in as a string under the same "roleLevel" key that reportRoleInfo
                // uses.
                tmpMap.put("roleLevel", String.valueOf(mCurrentRoleInfo.rolelevel));
                if (stage.equals("init")) {
                    GOLogger.getInstance()
                            .trackEvent(
                                    mContext,
                                    mCurrentRoleInfo.roleid,
                                    mCurrentRoleInfo.serverid,
                                    2,
                                    productId, "",
                                    tmpMap);
                } else if (stage.equals("finish")) {
                    GOLogger.getInstance()
                            .trackEvent(
                                    mContext,
                                    mCurrentRoleInfo.roleid,
                                    mCurrentRoleInfo.serverid,
                                    3,
                                    productId, "",
                                    tmpMap);
                }
            }
        }
    }

    @Override
    public void switchAccount() {
        // Calls made before init are ignored; a successful switch reports the new token through
        // onLoginSuccess, exactly as login does.
        if (mUnityGame != null) {
            mUnityGame.setContext(mContext);
            mUnityGame.changeAcc(new IPlugin() {
                @Override
                public void onResult(String key, String value, String msg, String token, Context context) {
                    HGamePTLoginData data = new HGamePTLoginData();
                    data.token = token;
                    data.from = "android";
                    mResultCallback.onLoginSuccess(data);
                }

                @Override
                public void onSetting(String msg) {

                }

                @Override
                public void onResult() {

                }

            });
        }
    }

    @Override
    public void attachBaseContext(Application application) {

    }

    @Override
    public void invite(String data) {
        // Null or empty data returns without starting an invite.
        if (TextUtils.isEmpty(data)) return;

        final HGamePTInviteData inviteData = new Gson().fromJson(data, HGamePTInviteData.class);
        HashMap<String, String> params = new HashMap<>();
        // Fields missing from the JSON are left null by Gson and go into the map as null values.
        params.put("appLinkUrl", inviteData.inviteUrl);
        params.put("previewImageUrl", inviteData.inviteImage);
        // Invite outcomes go to analytics only; mResultCallback is never told. With no inviteUrl
        // the invite links the settings' share address.
        mUnityGame.setFacebookInvitePlugin(new FacebookInvitePlugin() {
            @Override
            public void onError(FacebookException exception) {
                Appsflyer.getInstance().invite(mContext, "facebook", "", "error", exception.toString());
            }

            @Override
            public void onCancel() {
                Appsflyer.getInstance().invite(mContext, "facebook", "", "cancel", "camce");
            }

            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                Appsflyer.getInstance().invite(mContext, "facebook", "", "success", "");
            }
        });
        // The listener was installed on mUnityGame before this call starts the invite.
        mUnityGame.facebookInvite(mContext, params);

    }

    @Override
    public void getFriendList() {
        // Requests up to 200 friends of type "played". Only the friend-list and error callbacks
        // reach the game; the plain onSuccess with a GraphResponse is ignored.
        GameSDK.getInstance().getMGOFacebook().getFriendList(mContext, "played", 200, new FacebookPlugin.api() {
            @Override
            public void onSuccess(GraphResponse graphResponse) {
            }

            @Override
            public void onFriendListSuccess(String type, String limit, JSONArray friends) {
                mResultCallback.onGetFriendListSuccess(friends);
            }

            @Override
            public void onError(String type, String message) {
                mResultCallback.onGetFriendListFail();
            }
        });
    }

    @Override
    public void queryPlatformSettings() {

        // The id of each settings entry is checked: "1" turns on goChangePassword, "2"
        // goCustomService and "3" goCharge. Other ids are ignored, repeats change nothing, and an
        // empty list leaves every flag at its initial value.
        LinkedList<PrefList> linkedList = mUnityGame.getSDKSetting();

        HGamePTSettingsData tmpData = new HGamePTSettingsData();
        for (PrefList prefList : linkedList) {
            if (prefList.getId().equals("1")) {
                tmpData.goChangePassword = true;
            } else if (prefList.getId().equals("2")) {
                tmpData.goCustomService = true;
            } else if (prefList.getId().equals("3")) {
                tmpData.goCharge = true;
            }
        }

        // The result is delivered to the callback before this method returns.
        mResultCallback.onGetPlatformExtraData(tmpData);
    }

    @Override
    public void showCustomService() {
        // The menu item id used here is "1", while the settings list marks customer service with
        // "2".
        mUnityGame.clickSDKItem("1");
    }

    @Override
    public void showChangePassword() {
        // The menu item id used here is "0", while the settings list marks password change with
        // "1".
        mUnityGame.clickSDKItem("0");
    }

    /**
     * A listener with no behaviour, used by onNewIntent where the statistics result needs no
     * handling.
     */
    public class CommonPlugin implements IPlugin {
        @Override
        public void onSetting(String msg) {

        }


        @Override
        public void onResult(String key, String value, String msg, String info, Context context) {

        }

        @Override
        public void onResult() {

        }

    }

}
