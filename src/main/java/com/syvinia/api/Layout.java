/*
 * Static Android UI helpers for Api: a blocking reconnect prompt and a result toast.
 */
package com.syvinia.api;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

public class Layout {
    public static void renderReConnectBox(Context context, final Api.Action action){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("連線失敗");
        builder.setMessage("請重新連線或退出");
        // Not cancelable, so the dialog closes only through the button, which runs the retry
        // action.
        builder.setCancelable(false);
        builder.setPositiveButton("連線", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                action.perform();
            }
        });
        builder.show();
    }
    public static void showErrorMessage(Context context,String status,String msg){
        // For example, status "0" and msg "x" show "狀態:0  訊息:  x".
        Toast.makeText(context,"狀態:"+status+"  訊息:  "+msg,Toast.LENGTH_LONG).show();
    }
}
