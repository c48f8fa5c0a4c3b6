/*
 * Shares a text to another app. Each subclass fixes the app's package name. shareToFriends first
 * checks through PackageManager that the package is installed. It then sends an ACTION_SEND
 * plain-text intent aimed at that package and reports success or "not installed" to the Line or
 * Wechat plugin.
 */
package channel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

import unity_plugin.LineSharePlugin;
import unity_plugin.WechatSharePlugin;

/**
 * Shares a text to a messaging app by an Intent; onError when the app is not installed.
 */
public abstract class MediaChannel {
    /**
     * Set once by the subclass constructor; used both for the install check and as the intent's
     * target.
     */
    private final String appPackage;

    protected MediaChannel(String appPackage) {
        this.appPackage = appPackage;
    }

    public void shareToFriends(Context context, HashMap<String, String> content, LineSharePlugin plugin) {
        // For example, with the app installed and content {"text":"hi"}, onSuccess gets the
        // package and "hi". With the app missing, onError gets "not installed".
        if (send(context, content)) {
            plugin.onSuccess(appPackage, content.get("text"));
        } else {
            plugin.onError("not installed", appPackage);
        }
    }

    public void shareToFriends(Context context, HashMap<String, String> content, WechatSharePlugin plugin) {
        if (send(context, content)) {
            plugin.onSuccess(appPackage, content.get("text"));
        } else {
            plugin.onError("not installed", appPackage);
        }
    }

    private boolean send(Context context, HashMap<String, String> content) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. In that case
            // no intent is started.
            context.getPackageManager().getPackageInfo(appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(appPackage);
        intent.setType("text/plain");
        // The text comes from the "text" key and is null when that key is missing.
        intent.putExtra(Intent.EXTRA_TEXT, content.get("text"));
        context.startActivity(intent);
        return true;
    }
}
