/*
 * Base class for Robolectric tests that need a running app. Before each test it clears static
 * state, starts a local LandingServer and launches MainActivity; after each test it stops the
 * server. Subclasses share the server, controller and activity fields. idleUntil pumps the main
 * looper until a condition holds. calls and callbacks filter what the app handed to the game
 * through ConchJNI.scripts and ExportJavaFunction.callbacks.
 */
package com.dorvalia.h5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.dorvalia.h5.helper.HGameNativeSDKManager;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import generalClass.GameSDK;
import generalClass.MgoConfig;

import googlePlayBilling.IabHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import landing.LandingServer;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import statistic.Appsflyer;
import statistic.GOLogger;

/**
 * Starts the app as a user does: the platform server stand-in on this machine, MgoConfig pointed
 * at it, the package signed as an installed APK is, then MainActivity launched with its settings
 * fetched. Resets the singletons and stand-in answers that outlive a test in the same JVM.
 */
public abstract class AppRun {
    /**
     * Set fresh by startApp for each test; subclasses read these three fields in their tests.
     */
    protected LandingServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Reflection reaches these private static fields; setting them to null drops the instances
        // an earlier test built.
        setStatic(HGameNativeSDKManager.class, "mInstance");
        setStatic(GameSDK.class, "instance");
        // The recorded lists are emptied so that calls and callbacks see only what the current
        // test produced.
        ConchJNI.scripts.clear();
        ExportJavaFunction.callbacks.clear();
        Appsflyer.getInstance().events.clear();
        GOLogger.getInstance().events.clear();
        // Each test starts signed out of Facebook and Google, with share and invite dialogs
        // answering cancel, an empty Graph answer and no paid purchase; tests that need other
        // answers set them themselves.
        AppEventsLogger.activations = 0;
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.setSignedInAccount(null);
        ShareDialog.setAnswer("cancel");
        AppInviteDialog.setAnswer("cancel");
        GraphRequest.setAnswer(new JSONArray(), null);
        IabHelper.setPaid(false);

        // The server must be started before its url is read.
        server = new LandingServer();
        server.start();
        // From here on, code that reads MgoConfig.getApiUrl sends its requests to this server.
        MgoConfig.setApiUrl(server.url());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Gives the installed package one signature, so that code reading the package's signatures
        // finds one.
        shadowOf(pm).getInternalMutablePackageInfo("com.dorvalia.h5").signatures =
                new Signature[]{new Signature(new byte[]{0x30, 1, 2})};

        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Start-up counts as done only when the settings fetched from the server are non-empty, so
        // every test begins with them loaded.
        idleUntil(() -> GameSDK.getInstance().getMgoConfig().getSettings().length() > 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Nulls a static field even when it is private; getDeclaredField finds only fields declared on
     * type itself, not inherited ones.
     */
    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper (AsyncTask and OkHttp results land there) until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) {
        // At most 500 rounds of about 10 ms each, so a condition gets roughly five seconds plus
        // the looper work before failing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping.
                Thread.currentThread().interrupt();
            }
        }
        // Checks once more after the loop, so a condition that never held fails with the message
        // "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The scripts handed to the game that call hdJsConn.method. */
    protected static List<String> calls(String method) {
        List<String> found = new ArrayList<>();
        // Iterates while holding the list's own lock, so additions made under that lock cannot
        // interleave with the scan.
        synchronized (ConchJNI.scripts) {
            for (String script : ConchJNI.scripts) {
                // Matches the text anywhere in a script; for "loginCallback" this finds every
                // script containing hdJsConn.loginCallback(.
                if (script.contains("hdJsConn." + method + "(")) {
                    found.add(script);
                }
            }
        }
        return found;
    }

    /** The values handed to the game through ExportJavaFunction for method. */
    protected static List<String> callbacks(String method) {
        List<String> found = new ArrayList<>();
        synchronized (ExportJavaFunction.callbacks) {
            for (String[] callback : ExportJavaFunction.callbacks) {
                // Each entry pairs a method name at index 0 with the value at index 1.
                if (callback[0].equals(method)) {
                    found.add(callback[1]);
                }
            }
        }
        return found;
    }
}
