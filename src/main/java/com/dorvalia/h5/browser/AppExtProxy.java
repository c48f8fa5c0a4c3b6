/*
 * A static bridge that forwards the game page's native requests to one HGameNativeSDKManager,
 * which registerSDKManager stores in a shared static field. Each forwarding method first checks
 * that field for null, so any call made before registration, or after registering null, is
 * silently dropped. queryPlatformExtraData forwards to the manager's queryPlatformSettings.
 * loadingProgress and loadingSplash have empty bodies and never reach the manager.
 */
package com.dorvalia.h5.browser;

import com.dorvalia.h5.helper.HGameNativeSDKManager;

public class AppExtProxy {
    /**
     * The only state this class has; every forwarding method reads it, and each call to
     * registerSDKManager replaces the previous manager.
     */
    public static HGameNativeSDKManager mManager;

    public static void registerSDKManager(HGameNativeSDKManager sdkManager) {
        mManager = sdkManager;
    }


    /**
     * Progress values are accepted and discarded; no range is checked.
     */
    public static void loadingProgress(int progress) {

    }


    public static void loadingSplash(int state) {

    }


    public static void showLoginView() {
        if (mManager != null)
            mManager.showLoginView();
    }


    public static void onSwitchAccount() {
        if (mManager != null)
            mManager.onSwitchAccount();
    }


    public static void showPayView(String payData, String roleData) {
        if (mManager != null)
            mManager.showPayView(payData, roleData);
    }


    public static void showShareView(String shareData) {
        if (mManager != null)
            mManager.showShareView(shareData);
    }


    public static void showInviteView(String inviteData) {
        if (mManager != null)
            mManager.showInviteView(inviteData);
    }


    public static void getFriendList() {
        if (mManager != null)
            mManager.getFriendList();
    }


    public static void reportRoleInfo(String roleInfo) {
        if (mManager != null)
            mManager.reportRoleInfo(roleInfo);
    }


    /**
     * The public name differs from the target: this calls queryPlatformSettings on the manager.
     */
    public static void queryPlatformExtraData() {
        if (mManager != null)
            mManager.queryPlatformSettings();
    }


    public static void showCustomService() {
        if (mManager != null)
            mManager.showCustomService();
    }


    public static void showChangePassword() {
        if (mManager != null)
            mManager.showChangePassword();
    }


    public static void request(String url, String requestType, String data) {
        if (mManager != null)
            mManager.request(url, requestType, data);
    }

}
