/*
 * Robolectric tests of the login flows. They drive LoginActivity as a user does and check both the
 * forms the local LandingServer received and the loginCallback scripts handed to the game. Each
 * test opens the screen through an AppExtProxy call, fills fields, clicks views and waits with
 * idleUntil. The interface field tells the requests apart: 1 account login, 3 register, 4
 * Facebook, 5 Google, 6 saved login, 14 guest, 15 guest upgrade. The helpers use the server and
 * activity that AppRun sets up.
 */
package com.dorvalia.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.dorvalia.h5.browser.AppExtProxy;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.syvinia.loginsdk.LoginActivity;
import com.syvinia.loginsdk.LoginFragment;

import generalClass.AsyncNetworking;
import generalClass.GameSDK;
import generalClass.MgoConfig;

import java.util.HashMap;
import java.util.Map;

import landing.LandingServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {
    /**
     * Runs the game-side call, which must start LoginActivity from MainActivity. That intent is
     * replayed into a real LoginActivity, and the method returns once a fragment fills
     * content_frame.
     */
    private LoginActivity open(Runnable jsCall) {
        jsCall.run();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        return login;
    }

    /**
     * Idles the main looper after the click so that work posted by the click runs before the test
     * goes on.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the interface of the newest form the server saw; throws when nothing has been sent.
     */
    private String sent() {
        return server.seen.get(server.seen.size() - 1).get("interface");
    }

    /**
     * Counts forms, so a cancelled sign-in that sent nothing leaves the count at one after the
     * later success.
     */
    private long sentCount(String iface) {
        return server.seen.stream().filter(f -> iface.equals(f.get("interface"))).count();
    }

    /**
     * Waits until there are exactly count loginCallback scripts, for example 2 after a second
     * login. It then checks that the newest one reports code 0 and carries the token now saved,
     * and returns that token.
     */
    private String loggedIn(int count) {
        idleUntil(() -> calls("loginCallback").size() == count);
        String token = GameSDK.getInstance().getSaveData("token");
        assertFalse(token.isEmpty());
        String call = calls("loginCallback").get(count - 1);
        assertTrue(call, call.contains("\"code\":0") && call.contains("\"token\":\"" + token + "\""));
        return token;
    }

    private void accountLogin(LoginActivity login, String acc, String password) {
        type(login, R.id.loginAcc, acc);
        type(login, R.id.loginPassword, password);
        click(login, R.id.normalLogin);
    }

    /**
     * Opens a register tab and waits until the app has put an account name in the field. It then
     * sets the password, submits, and returns the account name that was shown.
     */
    private String registered(LoginActivity login, int tab, String password) {
        click(login, tab);
        EditText acc = login.findViewById(R.id.registerAcc);
        idleUntil(() -> acc.getText().length() > 0);
        type(login, R.id.registerPassword, password);
        click(login, R.id.registerButton);
        return acc.getText().toString();
    }

    @Test
    public void accountLogsInAndSavedLoginIsCheckedWithoutTheScreen() {
        server.addAccount("amy", "pw1");
        LoginActivity login = open(AppExtProxy::showLoginView);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
        accountLogin(login, "amy", "pw1");
        String token = loggedIn(1);
        assertEquals("1", sent());
        // A successful login closes the login screen.
        assertTrue(login.isFinishing());

        // With a saved login, a second showLoginView logs in through interface 6 and starts no new
        // LoginActivity.
        AppExtProxy.showLoginView();
        assertEquals(token, loggedIn(2));
        assertEquals("6", sent());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() {
        server.addAccount("amy", "pw1");
        LoginActivity login = open(AppExtProxy::showLoginView);
        accountLogin(login, "amy", "bad");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal appears as a toast beginning with the server status -1; no callback reaches
        // the game and the screen stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("狀態:-1"));
        assertTrue(calls("loginCallback").isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void failedRequestsOfferOneBoxToSendThemAgain() {
        server.addAccount("amy", "pw1");
        LoginActivity login = open(AppExtProxy::showLoginView);
        // A server started and then stopped leaves a url where nothing listens, so the login
        // request fails.
        LandingServer down = new LandingServer();
        down.start();
        down.stop();
        MgoConfig.setApiUrl(down.url());
        accountLogin(login, "amy", "pw1");
        // The failure shows a reconnect AlertDialog, and the game hears nothing yet.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(calls("loginCallback").isEmpty());
        // The url points back at the live server before the positive button is pressed, so the
        // resent login succeeds as interface 1.
        MgoConfig.setApiUrl(server.url());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loggedIn(1);
        assertEquals("1", sent());

        // A second failing request sent straight through AsyncNetworking, with its own url, must
        // add exactly one reconnect box.
        HashMap<String, String> friends = new HashMap<>();
        friends.put("interface", "16");
        long before = boxes();
        AsyncNetworking task = new AsyncNetworking(activity, null, friends, GameSDK.getInstance(),
                GameSDK.getInstance().getLayout(), new AsyncNetworking.CallBack() {
                    public void next(String status, String msg, JSONArray data) {
                    }

                    public void next(JSONObject jsonObject) {
                    }
                });
        task.setApiUrl(down.url());
        task.execute();
        idleUntil(() -> boxes() > before);
        // One more idle after the box appears lets any second box show before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, boxes());
    }

    private static long boxes() {
        // Counts only AlertDialogs still showing, so boxes already closed do not add to the count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()).count();
    }

    @Test
    public void guestLogsIn() {
        LoginActivity login = open(AppExtProxy::showLoginView);
        // Guest login takes two clicks: first the guest tab, then the guest button.
        click(login, R.id.btnVistorLogin);
        click(login, R.id.vistorLogin);
        loggedIn(1);
        assertEquals("14", sent());
    }

    @Test
    public void registerLogsInTheNewAccount() {
        LoginActivity login = open(AppExtProxy::showLoginView);
        String acc = registered(login, R.id.btnNormalRegister, "pw2");
        loggedIn(1);
        assertEquals("3", sent());
        // The register form carries the generated account name under "account".
        assertEquals(acc, server.seen.get(server.seen.size() - 1).get("account"));
    }

    @Test
    public void registeringAnExistingAccountIsRefused() {
        server.addAccount("amy", "pw1");
        LoginActivity login = open(AppExtProxy::showLoginView);
        click(login, R.id.btnNormalRegister);
        EditText acc = login.findViewById(R.id.registerAcc);
        idleUntil(() -> acc.getText().length() > 0);
        // The generated name is replaced with an existing account, so the server refuses it with
        // status -2.
        type(login, R.id.registerAcc, "amy");
        type(login, R.id.registerPassword, "pw2");
        click(login, R.id.registerButton);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("狀態:-2"));
        assertTrue(calls("loginCallback").isEmpty());
    }

    @Test
    public void savedGuestUpgradesToAnAccountAfterSwitchingAccount() {
        LoginActivity login = open(AppExtProxy::showLoginView);
        click(login, R.id.btnVistorLogin);
        click(login, R.id.vistorLogin);
        String guestToken = loggedIn(1);
        String guestUid = GameSDK.getInstance().getSaveData("uid");
        // The upgrade runs after switching account: it sends interface 15 with the guest's uid and
        // token and yields a new token.
        String acc = registered(open(AppExtProxy::onSwitchAccount), R.id.btnVistorUpgrade, "pw3");
        assertFalse(guestToken.equals(loggedIn(2)));
        Map<String, String> upgrade = server.seen.get(server.seen.size() - 1);
        assertEquals("15", upgrade.get("interface"));
        assertEquals(guestUid, upgrade.get("uid"));
        assertEquals(guestToken, upgrade.get("token"));

        // Logging in with the upgraded account afterwards keeps the guest's uid.
        accountLogin(open(AppExtProxy::onSwitchAccount), acc, "pw3");
        loggedIn(3);
        assertEquals(guestUid, GameSDK.getInstance().getSaveData("uid"));
    }

    @Test
    public void facebookUserLogsInAndCancelSendsNothing() {
        LoginActivity login = open(AppExtProxy::showLoginView);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // With no current Facebook token the click sends nothing and opens no dialog. After a
        // token is set, the next click logs in, and exactly one interface 4 form is sent.
        click(login, R.id.facebookAuthLogin);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken", "fb1"));
        click(login, R.id.facebookAuthLogin);
        loggedIn(1);
        assertEquals(1, sentCount("4"));
    }

    @Test
    public void googleUserLogsInAndCancelSendsNothing() {
        LoginActivity login = open(AppExtProxy::showLoginView);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The first sign-in returns with no signed-in account, so it must add no dialog and send
        // nothing; only the second sends interface 5.
        signInWithGoogle(login);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount("g1", "gtoken", "g@example.com"));
        signInWithGoogle(login);
        loggedIn(1);
        assertEquals(1, sentCount("5"));
    }

    /**
     * Clicks the Google button and answers the activity it started with RESULT_OK and an empty
     * Intent. It then idles so the result is handled.
     */
    private static void signInWithGoogle(LoginActivity login) {
        click(login, R.id.googleLogin);
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAndUpReturnToThePreviousTabAndPreferencesListTheItems() {
        LoginActivity login = open(AppExtProxy::showLoginView);
        // The preferences button lists the platform items from the settings, in the order
        // renderSetting keeps.
        click(login, R.id.prefButton);
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals("更改密碼", items.getItem(0));
        assertEquals("客服中心", items.getItem(1));
        // The back button, the system back and the up arrow must each return from the register tab
        // to LoginFragment.
        Runnable[] backs = {() -> click(login, R.id.backButton), login::onBackPressed,
            () -> shadowOf(login).clickMenuItem(android.R.id.home)};
        for (Runnable back : backs) {
            click(login, R.id.btnNormalRegister);
            back.run();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
        }
        // On the first screen the up arrow is still shown; pressing it closes the activity without
        // starting another.
        assertTrue((login.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(login).clickMenuItem(android.R.id.home);
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void switchAccountOpensTheScreenDespiteTheSavedLogin() {
        server.addAccount("amy", "pw1");
        server.addAccount("bob", "pw2");
        accountLogin(open(AppExtProxy::showLoginView), "amy", "pw1");
        String first = loggedIn(1);
        // onSwitchAccount opens the screen even though amy's login is saved, and the new login
        // sends bob's account and gets a different token.
        accountLogin(open(AppExtProxy::onSwitchAccount), "bob", "pw2");
        assertFalse(first.equals(loggedIn(2)));
        assertEquals("bob", server.seen.get(server.seen.size() - 1).get("account"));
    }
}
