package com.dorvalia.h5;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalia.h5.browser.AppExtProxy;
import com.syvinia.loginsdk.LoginActivity;
import com.syvinia.preferences.ChangePasswordFragment;
import com.syvinia.preferences.PlatformActivity;

import generalClass.GameSDK;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import statistic.Appsflyer;
import statistic.GOLogger;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest extends AppRun {
    private String post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(UTF_8));
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /**
     * Robolectric does not launch started activities, so the intent that showChangePassword sent
     * is built into a LoginActivity by hand. Its "from" extra must be "game".
     */
    private LoginActivity openChangePassword() {
        server.addAccount("ann", "pw1");
        AppExtProxy.showChangePassword();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("game", intent.getStringExtra("from"));
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * The new and repeated passwords are both "pw2", so only the old password decides the outcome.
     * The toast is the sign that the server has answered.
     */
    private void change(LoginActivity screen, String oldPassword) {
        ((EditText) screen.findViewById(R.id.changeNormalAcc)).setText("ann");
        ((EditText) screen.findViewById(R.id.oldPassword)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.newPassword)).setText("pw2");
        ((EditText) screen.findViewById(R.id.repeatNewPassword)).setText("pw2");
        screen.findViewById(R.id.changePassword).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void reportRoleInfoSendsTheEventOfItsType() {
        // Five role types are reported, but only four GOLogger events are expected, so one of
        // these types logs none. Event 0 is trackEvent for role r1 on server s1 with code 1 and
        // server name One. The following events carry codes 5, 4 and 9.
        for (int type : new int[]{0, 1, 2, 3, 7}) {
            AppExtProxy.reportRoleInfo("{\"serverid\":\"s1\",\"servername\":\"One\",\"roleid\":\"r1\","
                    + "\"rolename\":\"Ann\",\"rolelevel\":12,\"type\":" + type + "}");
        }
        List<List<Object>> events = GOLogger.getInstance().events;
        assertEquals(4, events.size());
        assertEquals(Arrays.asList("trackEvent", "r1", "s1", 1, "s1", "One"), events.get(0).subList(0, 6));
        assertEquals(Arrays.asList(5, "1", ""), events.get(1).subList(3, 6));
        assertEquals(Arrays.asList(4, "12", ""), events.get(2).subList(3, 6));
        assertEquals(Arrays.asList(9, "1", ""), events.get(3).subList(3, 6));
        // The level was sent as the number 12 but arrives as the string "12" in the event's map.
        assertEquals("12", ((Map<?, ?>) events.get(3).get(6)).get("roleLevel"));
        List<List<Object>> tracked = Appsflyer.getInstance().events;
        // The latest Appsflyer event is finishTutorial with the level and the role.
        assertEquals(Arrays.asList("finishTutorial", true, "12", "r1"), tracked.get(tracked.size() - 1));
    }

    @Test
    public void platformExtraDataFlagsTheSettingsItems() throws Exception {
        // The callback is read straight after the call, with no idling, so queryPlatformExtraData
        // answers synchronously. Password change and customer service are on, and charge is off.
        AppExtProxy.queryPlatformExtraData();
        JSONObject result = new JSONObject(callbacks("getPlatformExtraDataCallback").get(0));
        assertEquals(0, result.getInt("code"));
        JSONObject data = result.getJSONObject("data");
        assertTrue(data.getBoolean("goChangePassword"));
        assertTrue(data.getBoolean("goCustom"));
        assertFalse(data.getBoolean("goCharge"));
    }

    @Test
    public void customServiceOpensTheServicePageWithTheEncryptedSession() throws Exception {
        server.addAccount("ann", "pw1");
        JSONObject login = new JSONObject(post("interface=1&account=ann&password=pw1"));
        GameSDK.getInstance().saveLogin(login.getString("uid"), login.getString("token"));
        AppExtProxy.showCustomService();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PlatformActivity page = Robolectric.buildActivity(PlatformActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page loads /service?v= followed by the encrypted session.
        assertTrue(url, url.startsWith(server.base() + "/service?v="));

        // The key file is Base64 with line breaks, hence the MIME decoder. The v value is
        // URL-decoded, Base64-decoded, and then RSA-decrypted with PKCS#1 padding into JSON.
        byte[] key = Base64.getMimeDecoder().decode(Files.readAllBytes(Paths.get("src/test/resources/rsa_private_key.txt")));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        byte[] v = Base64.getDecoder().decode(URLDecoder.decode(url.substring(url.indexOf("v=") + 2), "UTF-8"));
        JSONObject session = new JSONObject(new String(cipher.doFinal(v), UTF_8));
        assertEquals(login.getString("uid"), session.getString("mgoUid"));
        assertEquals(login.getString("token"), session.getString("token"));
        assertEquals("h5", session.getString("gameId"));
        // The session time is in seconds and must be within 60 of the current clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - session.getLong("time")) < 60);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cancel://");
        assertTrue(page.isFinishing());
    }

    @Test
    public void changePasswordChangesItOnTheServerAndLinksTheAgreement() throws Exception {
        LoginActivity screen = openChangePassword();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChangePasswordFragment);
        // When the screen is opened from the game, the login, visitor, register and preferences
        // buttons are all hidden.
        for (int id : new int[]{R.id.btnLogin, R.id.btnVistorLogin, R.id.btnVistorUpgrade, R.id.btnNormalRegister, R.id.prefButton}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
        change(screen, "pw1");
        assertEquals("狀態:1  訊息:  密碼已更改 帳號:ann", ShadowToast.getTextOfLatestToast());
        // Logging in with pw2 succeeds, which proves the change was stored on the server.
        assertEquals("1", new JSONObject(post("interface=1&account=ann&password=pw2")).getString("status"));

        // The agreement link opens a dialog titled with the terms, holding a WebView that loads
        // the server's /agreement.
        screen.findViewById(R.id.popUpAgreementWebView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("服務條款", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(server.base() + "/agreement", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        change(openChangePassword(), "nope");
        // The server answers -8 for a wrong old password, and pw1 still logs in afterwards.
        assertEquals("狀態:-8  訊息:  舊密碼錯誤", ShadowToast.getTextOfLatestToast());
        assertEquals("1", new JSONObject(post("interface=1&account=ann&password=pw1")).getString("status"));
    }

    @Test
    public void requestAnswersTheGameWithTheHttpResult() throws Exception {
        // Each request is awaited before the next one, so the callbacks are in call order.
        AppExtProxy.request(server.base() + "/x", "GET", "");
        idleUntil(() -> callbacks("request").size() == 1);
        AppExtProxy.request(server.base() + "/x", "POST", "a=1&b=x=y&c");
        idleUntil(() -> callbacks("request").size() == 2);
        // An empty URL answers at once with code -1 and no server call, so no wait is needed here.
        AppExtProxy.request("", "GET", "");
        List<String> results = callbacks("request");
        JSONObject get = new JSONObject(results.get(0)), post = new JSONObject(results.get(1)), none = new JSONObject(results.get(2));
        assertEquals(200, get.getInt("code"));
        assertEquals("GET /x ", get.getString("data"));
        assertEquals(200, post.getInt("code"));
        // The pair "c" has no "=" and is missing both from the echoed body and from the parsed
        // request. "b" keeps everything after its first "=", giving "x=y".
        assertEquals("POST /x a=1&b=x=y", post.getString("data"));
        Map<String, String> seen = server.seen.get(server.seen.size() - 1);
        assertEquals("1", seen.get("a"));
        assertEquals("x=y", seen.get("b"));
        assertFalse(seen.containsKey("c"));
        assertEquals(-1, none.getInt("code"));
        assertEquals("request url is null", none.getString("message"));
    }
}
