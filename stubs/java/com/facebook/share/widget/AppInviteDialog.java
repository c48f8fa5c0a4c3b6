// Stand-in for the Facebook Android SDK (only what this project calls): the app invite dialog; it keeps what it showed and answers "cancel" unless a test set another answer.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends DialogBase<AppInviteDialog.Result> {
    public static class Result {
    }

    public static AppInviteContent lastShown;
    private static String answer = "cancel";

    public AppInviteDialog(Activity activity) {
    }

    // "done", "cancel" (the default) or "error".
    public static void setAnswer(String value) {
        answer = value;
    }

    public void show(AppInviteContent content) {
        lastShown = content;
        answer(answer, new Result());
    }
}
