package com.dorvalia.h5.helper;

import com.dorvalia.h5.helper.model.HGamePTLoginData;
import com.dorvalia.h5.helper.model.HGamePTSettingsData;

import org.json.JSONArray;

/**
 * 渠道SDK 结果回调接口
 */
public interface HGameResultCallback {
    /**
     * 登录成功
     *
     * @param hGamePTLoginData
     */
    void onLoginSuccess(HGamePTLoginData hGamePTLoginData);

    /**
     * 重新登陆
     */
    void onRelogin();

    /**
     * 支付成功
     *
     * @param code
     * @param msg
     * @param extra
     */
    void onPaySuccess(int code, String msg, Object extra);

    /**
     * 支付取消
     *
     * @param code
     * @param msg
     * @param extra
     */
    void onPayCancel(int code, String msg, Object extra);

    /**
     * 支付失败
     *
     * @param code
     * @param msg
     * @param extra
     */
    void onPayFail(int code, String msg, Object extra);

    /**
     * HGameNativeSDKManager sends nothing to JS for login failure or cancel, relogin, exit, or
     * init results.
     */
    void onLoginFail();

    void onLoginCancel();

    /**
     * HGameNativeSDKManager forwards only code and msg. extra is not sent to JS.
     */
    void onShareCallback(int code, String msg, String extra);

    void onExit();

    void onInitSuccess();

    void onInitFail();

    /**
     * Success and failure both reach JS through getFriendListCallback, with code 0 or -1.
     */
    void onGetFriendListSuccess(JSONArray jsonArray);

    void onGetFriendListFail();

    void onGetPlatformExtraData(HGamePTSettingsData settingsData);
}
