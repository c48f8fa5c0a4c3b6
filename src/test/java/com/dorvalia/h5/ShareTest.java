/*
 * Tests sharing from the game. showShareView posts the bottom share bar, and a tap on a platform
 * button hides it and shares through the Facebook dialog stubs or a Line send intent. Each such
 * share answers the game with a shareCallback and logs an Appsflyer share event. Image share,
 * invites and the friend list go through the same stubs: their static lastShown and setAnswer let
 * a test choose the outcome and see what was sent. Share URLs and extra text come from the "share"
 * settings loaded at start.
 */
package com.dorvalia.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.dorvalia.h5.browser.AppExtProxy;
import com.dorvalia.h5.helper.HGameNativeSDKManager;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.sun.net.httpserver.HttpServer;

import generalClass.GameSDK;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import statistic.Appsflyer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppRun {
    /**
     * The share request from the game. The image test swaps imageUrl for a picture served locally.
     */
    private static final String SHARE =
            "{\"platfom\":\"fb\",\"message\":\"m1\",\"title\":\"t1\",\"imageUrl\":\"http://127.0.0.1/i.png\"}";

    private View bar() {
        return activity.findViewById(R.id.bottom_share_content);
    }

    /**
     * The bar appears through posted work, so the test waits for it. The tap itself must hide the
     * bar before returning.
     */
    private void showBarAndTap(int button) {
        AppExtProxy.showShareView(SHARE);
        idleUntil(() -> bar().getVisibility() == View.VISIBLE);
        activity.findViewById(button).performClick();
        assertEquals(View.GONE, bar().getVisibility());
    }

    private JSONObject shareSettings(String platform) throws Exception {
        return GameSDK.getInstance().getMgoConfig().getSettings().getJSONObject("share").getJSONObject(platform);
    }

    private static List<Object> lastEvent() {
        List<List<Object>> events = Appsflyer.getInstance().events;
        return events.get(events.size() - 1);
    }

    @Test
    public void facebookShareSendsTheSettingsLinkAndTellsTheGameEachOutcome() throws Exception {
        String url = shareSettings("fb").getString("url") + "?v=";
        // Columns: the answer set on the dialog stub, the JSON sent to the game, the outcome and
        // the detail in the Appsflyer event. For example, an error gives code -2 to the game but
        // "cancel" in the event, together with the exception's text.
        String[][] outcomes = {
            {"done", "{\"code\":0,\"message\":\"分享成功\"}", "success", ""},
            {"cancel", "{\"code\":-1,\"message\":\"分享取消\"}", "cancel", "cancel"},
            {"error", "{\"code\":-2,\"message\":\"分享失败\"}", "cancel", "com.facebook.FacebookException: share failed"}};
        for (int i = 0; i < outcomes.length; i++) {
            // lastShown is cleared so that each round reads only the content it sent.
            ShareDialog.lastShown = null;
            ShareDialog.setAnswer(outcomes[i][0]);
            showBarAndTap(R.id.share_button_facebook);
            String link = ((ShareLinkContent) ShareDialog.lastShown).getContentUrl().toString();
            assertTrue(link, link.startsWith(url));
            // One more callback arrives each round, so round i's callback is at index i.
            assertEquals(i + 1, calls("shareCallback").size());
            assertTrue(calls("shareCallback").get(i).contains("JSON.stringify(" + outcomes[i][1] + ")"));
            assertEquals(Arrays.asList("share", "fb", "m1", outcomes[i][2], outcomes[i][3]), lastEvent());
        }
    }

    @Test
    public void lineShareSendsTheTextToLineOnlyWhenInstalled() throws Exception {
        // With Line not installed, no intent is started and the game gets code -2.
        showBarAndTap(R.id.share_button_line);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(calls("shareCallback").get(0).contains("{\"code\":-2,"));

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // Registering the Line package makes the app find it, so the next tap sends the text to
        // Line.
        shadowOf(activity.getPackageManager()).installPackage(line);
        showBarAndTap(R.id.share_button_line);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("jp.naver.line.android", sent.getPackage());
        assertEquals("m1" + shareSettings("line").getString("extra"), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(calls("shareCallback").get(1).contains("{\"code\":0,"));
        // The Appsflyer event for a Line share is still labelled "fb".
        assertEquals(Arrays.asList("share", "fb", "m1", "success", ""), lastEvent());

        // An empty share request leaves the bar hidden.
        AppExtProxy.showShareView("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar().getVisibility());
    }

    @Test
    public void imageShareSendsThePictureToFacebookWithoutTellingTheGame() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The picture is a 7 by 5 PNG served on a free port (port 0 picks one). The sent bitmap
        // must have those sizes, which shows it was downloaded.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/p.png", x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        pictures.start();
        try {
            String picture = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/p.png";
            AppExtProxy.showShareView(SHARE.replace("http://127.0.0.1/i.png", picture));
            idleUntil(() -> bar().getVisibility() == View.VISIBLE);
            ShareDialog.lastShown = null;
            ShareDialog.setAnswer("done");
            // The image share is started on the manager directly. It waits on the download, and
            // the game gets no shareCallback.
            HGameNativeSDKManager.getInstance(activity).shareTo("fbimage");
            idleUntil(() -> ShareDialog.lastShown != null);
            Bitmap sent = ((SharePhotoContent) ShareDialog.lastShown).getPhotos().get(0).getBitmap();
            assertEquals(7, sent.getWidth());
            assertEquals(5, sent.getHeight());
            assertTrue(calls("shareCallback").isEmpty());
        } finally {
            pictures.stop(0);
        }
    }

    @Test
    public void inviteShowsTheFacebookInviteAndReportsToAnalyticsOnly() {
        AppInviteDialog.lastShown = null;
        AppInviteDialog.setAnswer("done");
        // The script count is taken before the invite; it must be unchanged afterwards, because an
        // invite reports only to Appsflyer.
        int scripts = ConchJNI.scripts.size();
        AppExtProxy.showInviteView("{\"inviteContent\":\"c\",\"inviteUrl\":\"u\",\"inviteImage\":\"i\"}");
        idleUntil(() -> AppInviteDialog.lastShown != null);
        assertEquals("u", AppInviteDialog.lastShown.getApplinkUrl());
        assertEquals("i", AppInviteDialog.lastShown.getPreviewImageUrl());
        assertEquals(Arrays.asList("invite", "facebook", "", "success", ""), lastEvent());
        assertEquals(scripts, ConchJNI.scripts.size());

        AppInviteDialog.lastShown = null;
        int events = Appsflyer.getInstance().events.size();
        // An empty invite request shows no dialog and logs no event.
        AppExtProxy.showInviteView("");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppInviteDialog.lastShown);
        assertEquals(events, Appsflyer.getInstance().events.size());
    }

    @Test
    public void friendListGivesTheFriendsOrAFailure() throws Exception {
        // The GraphRequest stub answers with one friend. The second round sets an error, which
        // gives code -1 to the game.
        GraphRequest.setAnswer(new JSONArray().put(new JSONObject().put("id", "f7").put("name", "Ann")), null);
        AppExtProxy.getFriendList();
        idleUntil(() -> calls("getFriendListCallback").size() == 1);
        String ok = calls("getFriendListCallback").get(0);
        assertTrue(ok, ok.contains("{\"code\":0,") && ok.contains("\"data\":[{\"id\":\"f7\",\"name\":\"Ann\"}]"));

        GraphRequest.setAnswer(new JSONArray(), new FacebookException("no token"));
        AppExtProxy.getFriendList();
        idleUntil(() -> calls("getFriendListCallback").size() == 2);
        assertTrue(calls("getFriendListCallback").get(1).contains("{\"code\":-1,"));
    }
}
