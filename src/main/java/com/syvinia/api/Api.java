/*
 * Sends form-encoded POSTs through Networking and turns each JSON reply into CallBack events.
 * Every call overload funnels into the five-argument call, which first runs the registered Node
 * hook and then picks debug or production by LogCatDebug's test-mode flag, both with a 15000 ms
 * timeout. A reply whose status field is "1" goes to onSuccess with an optional transNo, any other
 * status goes to onFail, and a reply that is not JSON with status and msg fails with a local code.
 * Only production offers a reconnect dialog on an empty reply and can toast the result.
 */
package com.syvinia.api;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import generalClass.AsyncNetworking;
import generalClass.GameSDK;
import generalClass.LogCatDebug;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class Api {

    public interface Action{
        void perform();
    }
    public interface Node {
        void before();
    }
    public interface CallBack {
        void onResponse(String rtn);
        void onSuccess(String status,String msg,String transNo);
        void onFail(String status,String msg);
    }

    /**
     * Single hook slot; a later add replaces the earlier node.
     */
    private Node node;
    public void add(Node node){
        this.node = node;
    }

    /**
     * Any exception from the hook is swallowed, including the one thrown when add was never called
     * and node is null, so the request still goes out.
     */
    private void beforeCall(){
        try{
            node.before();
        }catch (Exception e){}
    }
    /**
     * Uses the GameSDK singleton's context for any dialog or toast the reply triggers.
     */
    public void call(String hostUrl, HashMap<String, String> postParam, CallBack apiCallback,boolean isShowMsg){
        call(hostUrl,GameSDK.getInstance().getContext(),postParam,apiCallback,isShowMsg);
    }
    public void call(Context context,HashMap<String, String> postParam, CallBack apiCallback,boolean isShowMsg){
        String hostUrl = "https://api.sdkhost.example/service/game/V2/landing.php";
        call(hostUrl,context,postParam,apiCallback,isShowMsg);
    }

    public void call(String hostUrl,Context context,HashMap<String, String> postParam, CallBack apiCallback,boolean isShowMsg){
        System.out.println("callApi");
        beforeCall();
        if(LogCatDebug.isTestMode())
            debug(hostUrl,postParam,15000,apiCallback,isShowMsg);
        else
            production(context,hostUrl,postParam,15000,apiCallback,isShowMsg);
    }
    /**
     * The raw reply reaches onResponse before parsing, even when empty; an empty or non-JSON reply
     * then fails with "-1000" instead of showing a reconnect dialog.
     */
    public void debug(String hostUrl, HashMap<String, String> postParam, int timeOutConnect, final CallBack apiCallback, final boolean isShowMsg){
        // Released only after the reply has been dispatched to the callback, so a background
        // caller returns with the outcome already delivered.
        final CountDownLatch lock = new CountDownLatch(1);
        new Networking().execute(hostUrl, postParam, timeOutConnect, new Networking.Callback() {
            public void onResponse(String rtn) {
                System.out.println("rtn : " + rtn);
                apiCallback.onResponse(rtn);

                try {
                    JSONObject object = new JSONObject(rtn);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    String transNo = "";
                    // transNo is optional; a reply without it passes "" to onSuccess.
                    try{
                        transNo = object.getString("transNo");
                    }catch (Exception e){}

                    if("1".equals(status)){
                        apiCallback.onSuccess(status,msg,transNo);
                    }else{
                        apiCallback.onFail(status,msg);
                    }

                }catch (Exception e){
                    apiCallback.onFail("-1000","network error");
                }

                lock.countDown();
            }
        });
        System.out.println("end");
        try{
            // onResponse runs on the main thread, so only another thread can wait for it.
            if(Looper.myLooper() != Looper.getMainLooper()) lock.await();
        }catch (Exception e){}

    }

    /**
     * Unlike debug, this returns at once without waiting. A reply that parses delivers onResponse,
     * then one of onSuccess or onFail, then the toast if requested; a parse failure after
     * onResponse reports "-1001" and shows no toast.
     */
    public void production(final Context context,final String hostUrl, final HashMap<String, String> postParam, int timeOutConnect, final CallBack apiCallback, final boolean isShowMsg){

        new Networking().execute(hostUrl, postParam, timeOutConnect, new Networking.Callback() {
            public void onResponse(String rtn) {
                System.out.println("rtn : " + rtn);
                // Networking returns "" on any failure. The dialog button posts the same fields to
                // the same hostUrl again and runs beforeCall again.
                if(rtn == null || "".equals(rtn)){
                    Layout.renderReConnectBox(context, new Action() {
                        @Override
                        public void perform() {
                            call(hostUrl,context,postParam,apiCallback,isShowMsg);
                        }
                    });
                    return;
                }
                apiCallback.onResponse(rtn);

                try {
                    JSONObject object = new JSONObject(rtn);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    String transNo = "";
                    try{
                        transNo = object.getString("transNo");
                    }catch (Exception e){}

                    if("1".equals(status)){
                        apiCallback.onSuccess(status,msg,transNo);
                    }else{
                        apiCallback.onFail(status,msg);
                    }

                    // Shown for successes too, since it runs after either branch.
                    if(isShowMsg){
                        Layout.showErrorMessage(context,status,msg);
                    }
                }catch (Exception e){
                    apiCallback.onFail("-1001","network error");
                }
            }
        });

        System.out.println("end");
    }

    /**
     * Retry prompt that hands the resend to GameSDK.sendToAsync, with or without the given
     * callback; it does not use any request fields held here.
     */
    private void renderReConnectBox(final GameSDK gameSDK, final AsyncNetworking.CallBack callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(GameSDK.getInstance().getContext());
        builder.setTitle("連線失敗");
        builder.setMessage("請重新連線或退出");
        builder.setCancelable(false);
        builder.setPositiveButton("連線", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(callback == null)
                    gameSDK.sendToAsync();
                else
                    gameSDK.sendToAsync(callback);
            }
        });
        builder.show();
    }
}
