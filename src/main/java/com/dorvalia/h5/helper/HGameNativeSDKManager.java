/*
 * Connects the JS game layer to one channel SDK implementation (mSdkImp) and sends the SDK's
 * results back to JS. Requests from JS are forwarded to mSdkImp; login, account switch, pay, share
 * and invite calls are first posted to the UI thread. Results arrive through the
 * HGameResultCallback overrides, are wrapped in result objects and serialized with Gson. They are
 * then pushed to JS either as a script calling hdJsConn.<method> or through
 * ExportJavaFunction.CallBackToJS. Sharing takes two calls: showShareView stores the data and
 * shows the share sheet, then shareTo sends that stored data to a chosen channel.
 */
package com.dorvalia.h5.helper;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dorvalia.h5.MainActivity;
import com.dorvalia.h5.browser.AppExtProxy;
import com.dorvalia.h5.helper.model.HGamePTLoginData;
import com.dorvalia.h5.helper.model.HGamePTPayResultData;
import com.dorvalia.h5.helper.model.HGamePTSettingsData;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * 渠道SDK 接入示例类
 */
public class HGameNativeSDKManager implements HGameResultCallback {

    /**
     * Set once in the constructor and used for runOnUiThread and for showing the share bottom
     * content.
     */
    private MainActivity activity;
    //渠道SDK 接口实现类
    private HGameNativeThirdSDK mSdkImp;

    //只允许存在一个实例
    private static HGameNativeSDKManager mInstance;

    /**
     * The implementation gets this manager as its result callback, so its results come back
     * through the overrides below; init runs before the manager is registered with AppExtProxy.
     */
    private HGameNativeSDKManager(MainActivity activity) {
        this.activity = activity;
        mSdkImp = new HGameNativeGameOneImp(activity, this);
        mSdkImp.init();
        AppExtProxy.registerSDKManager(this);
    }

    /**
     * Only the activity from the first call is used; later calls return the existing instance
     * whatever activity they pass.
     */
    public static HGameNativeSDKManager getInstance(MainActivity activity) {
        if (mInstance == null) {
            mInstance = new HGameNativeSDKManager(activity);
        }
        return mInstance;
    }


    /**
     * 显示登录View
     */
    public void showLoginView() {
        if (null != mSdkImp) {
            // Posting to the UI thread means login starts after this method has returned, so no
            // result is available to the caller here.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSdkImp.login();
                }
            });
        }
    }

    /**
     * 切换账号
     */
    public void onSwitchAccount() {
        if (null != mSdkImp) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSdkImp.switchAccount();
                }
            });
        }
    }

    /**
     * 显示支付界面
     *
     * @param payData
     */
    public void showPayView(final String payData,String roleData) {
        if (null != mSdkImp) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSdkImp.pay(payData);
                }
            });
        }
    }

    // 当前待分享的数据
    private String mCurrentShareData;

    /**
     * 分享数据
     *
     * @param shareData
     */
    public void showShareView(final String shareData) {
        if (null != mSdkImp) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Empty share data returns without replacing mCurrentShareData or showing the
                    // sheet, so previously stored data stays shareable.
                    if(TextUtils.isEmpty(shareData)){
                        return;
                    }
                    // Stored before the sheet is shown, so a shareTo call made from that sheet
                    // finds the data.
                    mCurrentShareData = shareData;
                    activity.showShareBottomContent();
                }
            });
        }
    }

    /**
     * 分享当前数据到指定渠道
     *
     * @param type 分享渠道
     */
    public void shareTo(String type) {
        // Does nothing until showShareView has stored non-empty data; the data is kept after
        // sharing, so repeated calls reuse it. Unlike showShareView, this runs on the calling
        // thread.
        if (null != mSdkImp && !TextUtils.isEmpty(mCurrentShareData)) {
            mSdkImp.share(mCurrentShareData, type);
        }
    }

    /**
     * 邀请好友
     *
     * @param inviteData
     */
    public void showInviteView(final String inviteData) {
        if (null != mSdkImp) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSdkImp.invite(inviteData);
                }
            });
        }
    }

    /**
     * 获取好友
     */
    public void getFriendList() {
        if (null != mSdkImp) {
            // Called directly on the caller's thread; JS hears the outcome only through
            // onGetFriendListSuccess or onGetFriendListFail.
            mSdkImp.getFriendList();
        }
    }

    /**
     * 上报用户角色
     *
     * @param roleInfo
     */
    public void reportRoleInfo(String roleInfo) {
        if (null != mSdkImp) {
            mSdkImp.reportRoleInfo(roleInfo);
        }
    }

    /**
     * 获取渠道配置信息
     */
    public void queryPlatformSettings() {
        if (null != mSdkImp) {
            // The settings result reaches JS from onGetPlatformExtraData, which uses
            // sendCallbackToJS rather than sendMessageToJS.
            mSdkImp.queryPlatformSettings();
        }
    }

    /**
     * 显示客服中心
     */
    public void showCustomService() {
        if (null != mSdkImp) {
            mSdkImp.showCustomService();
        }
    }

    /**
     * 显示修改密码
     */
    public void showChangePassword() {
        if (null != mSdkImp) {
            mSdkImp.showChangePassword();
        }
    }

    public void onResume() {
        if (null != mSdkImp) {
            mSdkImp.onResume();
        }

        // Runs even when mSdkImp is null; the && guard calls xkx2NativeState(true) only if JS has
        // defined it. onStop sends the matching false.
        ConchJNI.RunJS("window.xkx2NativeState && window.xkx2NativeState(true)");
    }



    public void onPause() {
        if (null != mSdkImp) {
            mSdkImp.onPause();
        }
    }

    public void onDestroy() {
        if (null != mSdkImp) {
            mSdkImp.onDestroy();
        }
    }

    public void onRestart() {
        if (null != mSdkImp) {
            mSdkImp.onRestart();
        }
    }

    public void onStop() {
        if (null != mSdkImp) {
            mSdkImp.onStop();
        }

        ConchJNI.RunJS("window.xkx2NativeState && window.xkx2NativeState(false)");
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (null != mSdkImp) {
            mSdkImp.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (null != mSdkImp) {
            mSdkImp.onNewIntent(intent);
        }
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess(HGamePTLoginData hGamePTLoginData) {
        // Null login data sends nothing to JS.
        if (null != hGamePTLoginData) {
            HGameResultData resultData = new HGameResultData();
            resultData.code = 0;
            resultData.message = "登陆成功";
            resultData.data = hGamePTLoginData;
            // Code 0 plus the login data is serialized and passed to hdJsConn.loginCallback if
            // that handler exists.
            sendMessageToJS(new Gson().toJson(resultData), "loginCallback");
        }
    }

    /**
     * 支付成功
     */
    @Override
    public void onPaySuccess(int code, String msg, Object extra) {


        // Success, cancel and failure all build the same payload shape and use payCallback, so JS
        // tells them apart only by code and message.
        HGamePTPayResultData resultData = new HGamePTPayResultData();
        resultData.code = code;
        resultData.message = msg;
        resultData.data = extra;
        sendMessageToJS(new Gson().toJson(resultData), "payCallback");
    }

    @Override
    public void onRelogin() {

    }

    /**
     * 支付取消
     */
    @Override
    public void onPayCancel(int code, String msg, Object extra) {
        HGamePTPayResultData resultData = new HGamePTPayResultData();
        resultData.code = code;
        resultData.message = msg;
        resultData.data = extra;
        sendMessageToJS(new Gson().toJson(resultData), "payCallback");
    }

    /**
     * 支付失败
     */
    @Override
    public void onPayFail(int code, String msg, Object extra) {
        HGamePTPayResultData resultData = new HGamePTPayResultData();
        resultData.code = code;
        resultData.message = msg;
        resultData.data = extra;
        sendMessageToJS(new Gson().toJson(resultData), "payCallback");
    }

    /**
     * Login failure and cancel send nothing to JS.
     */
    @Override
    public void onLoginFail() {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onShareCallback(int code, String msg, String extra) {
        HGameResultData resultData = new HGameResultData();
        resultData.code = code;
        resultData.message = msg;
        // The extra argument is not forwarded; JS gets only code and message.
        resultData.data = null;
        sendMessageToJS(new Gson().toJson(resultData), "shareCallback");
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onInitSuccess() {

    }

    @Override
    public void onInitFail() {

    }

    @Override
    public void onGetFriendListSuccess(JSONArray jsonArray) {
        HGameResultData resultData = new HGameResultData();
        resultData.code = 0;
        resultData.message = "获取好友列表成功";
        // Gson writes the array itself from its JSON text, not the JSONArray object's fields.
        resultData.data = JsonParser.parseString(jsonArray.toString());
        // 回调hdJsConn的getFriendListCallback方法
        sendMessageToJS(new Gson().toJson(resultData), "getFriendListCallback");
    }

    @Override
    public void onGetFriendListFail() {
        HGameResultData resultData = new HGameResultData();
        // Failure uses code -1 and leaves data unset.
        resultData.code = -1;
        resultData.message = "获取好友列表失败";
        sendMessageToJS(new Gson().toJson(resultData), "getFriendListCallback");
    }

    @Override
    public void onGetPlatformExtraData(HGamePTSettingsData settingsData) {
        HGameResultData resultData = new HGameResultData();
        resultData.code = 0;
        resultData.message = "获取渠道设置成功";
        resultData.data = settingsData;
        sendCallbackToJS(new Gson().toJson(resultData), "getPlatformExtraDataCallback");
    }

    /**
     * Goes through ExportJavaFunction.CallBackToJS keyed by AppExtProxy.class and the method name;
     * request and platform settings report this way.
     */
    public void sendCallbackToJS(String data, String method) {
        ExportJavaFunction.CallBackToJS(AppExtProxy.class, method, data);
    }


    public void sendMessageToJS(final String data, final String method) {
        // An empty method name returns without running any script.
        if (TextUtils.isEmpty(method)) {
            return;
        }
        // Example: method "payCallback" with data {"code":0} becomes if(hdJsConn &&
        // hdJsConn.payCallback){hdJsConn.payCallback(JSON.stringify({"code":0}));}; the JSON is
        // inlined as an object literal and stringified again, so the handler receives a string.
        ConchJNI.RunJS(String.format("if(hdJsConn && hdJsConn.%s){hdJsConn.%s(JSON.stringify(%s));}", method, method, data));
    }

    /**
     * JS http请求
     *
     * @param url
     * @param requestType
     * @param data
     */
    public void request(String url, String requestType, String data) {
        // One result object is shared by the early error path and both asynchronous callbacks
        // below.
        final HGameResultData resultData = new HGameResultData();
        if (TextUtils.isEmpty(url)) {
            resultData.code = -1;
            resultData.message = "request url is null";
            resultData.data = "";
            //error callback
            sendCallbackToJS(new Gson().toJson(resultData), "request");
            return;
        }
        // Defaults to POST; only a case-insensitive "GET" selects GET, so null, empty or "put" all
        // produce POST.
        String method = "POST";
        if (!TextUtils.isEmpty(requestType) && (requestType.toUpperCase().equals("GET"))) {
            method = "GET";
        }
        // A new client is built for every request.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = null;
        if (method.equals("POST")) {
            FormBody.Builder builder = new FormBody.Builder();
            // Example: "a=1&b=&c" yields a=1 and b="", and c is skipped; "x=y=z" splits at the
            // first '=', giving key x and value "y=z". Null data sends an empty form.
            String[] datas = data == null ? new String[0] : data.split("&");
            for (int i = 0; i < datas.length; i++) {
                int equalsIndex = datas[i].indexOf("=");
                // skip pairs without a key/value separator
                if (equalsIndex < 0) {
                    continue;
                }
                String key = datas[i].substring(0, equalsIndex);
                String value = datas[i].substring(equalsIndex + 1, datas[i].length());
                builder.add(key, value);
            }
            FormBody requestBody = builder.build();
            request = new Request.Builder().url(url).post(requestBody).build();
        } else if (method.equals("GET")) {
            // For GET, data is ignored, so any query must already be in url.
            request = new Request.Builder().url(url).method("GET", null).build();
        }
        if (request != null) {
            // enqueue returns at once and OkHttp runs the callbacks on a background thread; either
            // way JS is told through the "request" callback.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failures report code -1 with empty data.
                    resultData.code = -1;
                    resultData.message = "request url is null";
                    resultData.data = "";
                    // error callback
                    sendCallbackToJS(new Gson().toJson(resultData), "request");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any HTTP status, such as 404, arrives here, so JS gets the status as code
                    // and the body text as data.
                    resultData.code = response.code();
                    resultData.message = "request message";
                    resultData.data = response.body().string();
                    // success callback
                    sendCallbackToJS(new Gson().toJson(resultData), "request");
                }
            });
        }
    }
}
