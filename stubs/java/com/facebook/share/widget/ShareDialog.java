// Stand-in for the Facebook Android SDK (only what this project calls): the share dialog; it keeps what it showed and answers "cancel" unless a test set another answer.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends DialogBase<Sharer.Result> {
    public static ShareContent lastShown;
    private static String answer = "cancel";

    public ShareDialog(Activity activity) {
    }

    // "done", "cancel" (the default) or "error".
    public static void setAnswer(String value) {
        answer = value;
    }

    public void show(ShareContent content) {
        lastShown = content;
        answer(answer, new Sharer.Result("post1"));
    }
}
