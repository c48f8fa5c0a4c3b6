/*
 * Defines what a channel SDK implementation must provide: activity and application lifecycle
 * hooks, initialisation, and game features such as login, pay, share, invite, friend list, role
 * reporting, settings, customer service and password change. HGameNativeSDKManager calls init
 * right after construction, then forwards feature requests and some activity lifecycle events.
 */
package com.dorvalia.h5.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 渠道SDK 接入示例类
 * 包括四个方面：登录，支付，分享 ，邀请功能
 * 渠道根据各自的SDK功能进行实现
 */
public interface HGameNativeThirdSDK {

    /**
     * 渠道MainActivity 生命周期实现方法
     *
     * @param mainActivity
     * @param savedInstanceState
     */
    void onCreate(Activity mainActivity, Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    /**************************************************************************/
    /**
     * 渠道的Application 生命周期实现方法
     * 如果有的话，实现下面三个方法
     */

    void initInApplication(Application application);

    void onApplicationConfigurationChanged(Configuration newConfig);

    void attachBaseContext(Application application);

    /**************************************************************************/
    void init();

    void initPay();

    void initLogin();

    void login();

    void relogin();

    /**
     * Receives only the pay string passed to showPayView.
     */
    void pay(String data);

    void switchAccount();

    void invite(String data);

    void exitApplication();

    /**
     * Receives the share data stored by showShareView and the channel type given to shareTo.
     */
    void share(String shareContent, String channel);

    void getFriendList();

    void reportRoleInfo(String data);

    void queryPlatformSettings();

    void showCustomService();

    void showChangePassword();

}
