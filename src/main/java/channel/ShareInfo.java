/*
 * Gathers one share request's fields (platform key, title, text, links, image, context and
 * per-platform plugins) through setters, then dispatches it on the platform key "fb", "line" or
 * "wechat". For each platform the payload is built either from these fields or from the settings
 * under share.<platform> in the GameSDK singleton's config, chosen by that section's forceServer
 * flag. The platform must be set before shareImage or shareToFriends, since both switch on that
 * string; any other key does nothing.
 */
package channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

import generalClass.GameSDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unity_plugin.FacebookPlugin;
import unity_plugin.FacebookSharePlugin;
import unity_plugin.LineSharePlugin;
import unity_plugin.WechatSharePlugin;

public class ShareInfo {
    //title
    private String title;
    private String platform;
    private String useServerData;
    private Context context;
    /**
     * Filled by shareImage once the picture at imageUrl is decoded; until then it holds whatever
     * was last set, possibly null.
     */
    private Bitmap thumbNail;
    private String imageUrl;
    private String content;
    private String contentUrl;
    private Boolean forceServer = false;

    /**
     * Each plugin goes to its channel's shareToFriends only for the matching platform key, so only
     * the one for the platform in use needs setting.
     */
    private FacebookSharePlugin facebookSharePlugin;
    private LineSharePlugin lineSharePlugin;
    private WechatSharePlugin wechatSharePlugin;


    public FacebookSharePlugin getFacebookSharePlugin() {
        return facebookSharePlugin;
    }

    public void setFacebookSharePlugin(FacebookSharePlugin facebookSharePlugin) {
        this.facebookSharePlugin = facebookSharePlugin;
    }

    public LineSharePlugin getLineSharePlugin() {
        return lineSharePlugin;
    }

    public void setLineSharePlugin(LineSharePlugin lineSharePlugin) {
        this.lineSharePlugin = lineSharePlugin;
    }

    public WechatSharePlugin getWechatSharePlugin() {
        return wechatSharePlugin;
    }

    public void setWechatSharePlugin(WechatSharePlugin wechatSharePlugin) {
        this.wechatSharePlugin = wechatSharePlugin;
    }

    public void setThumbNail(Bitmap bitmap) {
        this.thumbNail = bitmap;
    }

    public Bitmap getThumbNail() {
        return this.thumbNail;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public void setContentUrl(String url) {
        this.contentUrl = url;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUseServerData() {
        return this.useServerData;
    }

    public void setUseServerData(String useServerData) {
        this.useServerData = useServerData;
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public GameSDK getGameSDK() {
        return GameSDK.getInstance();
    }

    public JSONObject getSetting() {
        return this.getGameSDK().getMgoConfig().getSettings();
    }

    /**
     * Reads settings at share.<keyPath1>.<keyPath2> as a string; if any level is missing or of the
     * wrong type, the JSONException is printed and "" comes back, so callers can append the result
     * without a null check.
     */
    public String getShareConfig(String keyPath1, String keyPath2) {
        JSONObject settings = this.getSetting();
        String result = "";
        try {
            result = settings.getJSONObject("share").getJSONObject(keyPath1).getString(keyPath2);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same path as the string version, read as a boolean; any JSONException is swallowed and false
     * is returned, so a missing key counts as false.
     */
    public Boolean getShareConfig(String keyPath1, String keyPath2, Boolean nullValue) {
        JSONObject settings = this.getSetting();
        Boolean result = false;
        try {
            result = settings.getJSONObject("share").getJSONObject(keyPath1).getBoolean(keyPath2);
        }
        catch (JSONException e) {
        }
        return result;
    }

    /**
     * Only "fb" shares an image: the picture at imageUrl is loaded off the UI thread into the
     * thumbnail, which then goes to Facebook; any other platform does nothing.
     */
    public void shareImage(final FacebookPlugin.share callback) {
        switch (this.getPlatform()) {
            case "fb":
                // Download and decode run in doInBackground on a worker thread; onPostExecute runs
                // on the UI thread, where the Facebook share call is made.
                new AsyncTask<String, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(String... urls) {
                        // try-with-resources closes the stream on success and on failure; a
                        // network error yields null, and decodeStream also yields null for bytes
                        // it cannot decode, so both reach the null branch below.
                        try (InputStream in = new URL(urls[0]).openStream()) {
                            return BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // A null bitmap ends the flow here with onError, and the thumbnail keeps
                        // its previous value.
                        if (bitmap == null) {
                            callback.onError("no image at " + getImageUrl());
                            return;
                        }
                        // The thumbnail is stored first and read back through getThumbNail, so the
                        // field always holds the last image handed to Facebook.
                        setThumbNail(bitmap);
                        getGameSDK().getMGOFacebook().shareImage(getContext(), getThumbNail(), callback);
                    }
                }.execute(this.getImageUrl());
                break;
        }
    }

    public void shareToFriends() {
        ShareLinkContent fbContent;
        HashMap<String, String> lineContent;
        HashMap<String, String> wxContent;
        // Each case builds its payload with the matching getShare...Content method; the "fb" case
        // casts the context to Activity, so for that platform a non-Activity context throws
        // ClassCastException.
        switch (this.getPlatform()) {
            case "fb":
                fbContent = this.getShareFBContent();
                this.getGameSDK().getMGOFacebook().shareToFriends((Activity)this.getContext(),fbContent, this.getFacebookSharePlugin());
                break;
            case "line":
                // New Line and Wechat objects are created per call; no channel object is kept
                // between shares.
                MediaChannel line = new Line();
                lineContent = this.getShareLineContent();
                line.shareToFriends(this.getContext(), lineContent, this.getLineSharePlugin());
                break;
            case "wechat":
                Log.d("DEBUG_MSG", "wechat shareToFriends");
                MediaChannel wechat = new Wechat();
                wxContent = this.getShareWechatContent();
                wechat.shareToFriends(this.getContext(), wxContent, this.getWechatSharePlugin());
                break;
        }
    }

    public ShareLinkContent getShareFBContent() {
        ShareLinkContent shareFBContent;
        // With forceServer true in share.<platform>, only the link from the SDK's Facebook helper
        // is shared; otherwise title, description, link and image all come from this object's
        // fields.
        Boolean isServerData = this.getShareConfig(this.getPlatform(), "forceServer", true);
        if (isServerData) {
            String url = this.getGameSDK().getMGOFacebook().getShareUrl();
            // The nanoTime suffix makes each shared URL differ, e.g. a share URL ending in /s
            // becomes /s?v=812345678901 for that timer reading.
            url = url + "?v=" + System.nanoTime();
            shareFBContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
        }
        else {
            // Uri.parse receives the raw fields, so contentUrl and imageUrl should be set before
            // this branch runs.
            shareFBContent = new ShareLinkContent.Builder()
                    .setContentTitle(this.getTitle())
                    .setContentUrl(Uri.parse(this.getContentUrl()))
                    .setContentDescription(this.getContent())
                    .setImageUrl(Uri.parse(this.getImageUrl()))
                    .build();
        }

        return shareFBContent;
    }

    public HashMap<String, String> getShareLineContent() {
        HashMap<String, String> shareLineContent = new HashMap<String, String>();
        // Text comes from share.line.content when forceServer is true, else from the content
        // field. Worked: content "Play now", hiddenExtra false and extra " #game" give the text
        // "Play now #game"; with hiddenExtra true the text stays "Play now".
        Boolean isServerData = this.getShareConfig(this.getPlatform(), "forceServer", true);
        String lineContent = "";
        if(isServerData) {
            lineContent = this.getShareConfig(this.getPlatform(), "content");
        }
        else {
            lineContent = this.getContent();
        }
        // Because the boolean lookup returns false for a missing key, an absent hiddenExtra
        // appends extra; an absent extra then adds "" and leaves the text unchanged.
        Boolean hiddenExtra = this.getShareConfig(this.getPlatform(), "hiddenExtra", true);

        if (!hiddenExtra) {
            lineContent += this.getShareConfig(this.getPlatform(), "extra");
        }
        shareLineContent.put("text", lineContent);
        return shareLineContent;
    }

    /**
     * Wechat text is always the content field; the share config is not consulted for this
     * platform.
     */
    public HashMap<String, String> getShareWechatContent() {
        HashMap<String, String> shareWechatContent = new HashMap<String, String>();
        shareWechatContent.put("text", this.getContent());
        return shareWechatContent;
    }
}
