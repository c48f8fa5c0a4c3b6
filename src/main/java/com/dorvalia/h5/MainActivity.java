/*
 * Runs a full-screen activity that hosts the Laya game engine's view and a bottom share bar, and
 * passes lifecycle events to the HGameNativeSDKManager singleton. onCreate fixes the order: window
 * feature, layout, flags, view lookup, engine setup, then the manager, so the container exists
 * before the game view is added to it. Until initNativeSDK runs the manager is null, which is why
 * each forwarding callback checks it first. The share buttons call the manager with a platform key
 * and then hide the bar.
 */
package com.dorvalia.h5;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorvalia.h5.helper.HGameNativeSDKManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;

public class MainActivity extends AppCompatActivity {
    /**
     * Passed to the engine as its gameUrl option in initLayaContent; being public static and
     * non-final, a new value only takes effect if assigned before onCreate runs.
     */
    public static String GAME_URL = "http://h5-play.example/app.html";
    /**
     * Set once initLayaContent finishes, even when the engine returned no view.
     */
    private boolean isLayaLoaded = false;
    private HGameNativeSDKManager mManager;
    private LinearLayout mGameView;

    private View mGameIndex;

    private IPlugin mGameEngine;
    private IPluginRuntimeProxy mProxy = null;

    private ConstraintLayout mShareBottomLayout;

    private LinearLayout mFacebookShareButton;
    private LinearLayout mLineShareButton;
    private LinearLayout mWxShareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android throws; here it also
        // precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        forceFullScreen();
        initMainView();
        initLayaContent();
        initNativeSDK();

        // Logs, for each certificate the package is signed with, the Base64 of its SHA-1 digest
        // under the tag "KeyHash:"; either failure is only logged and does not stop the activity.
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(
                    "com.dorvalia.h5",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", "fb keyhash : " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("DEBUG_MSG", "package name not found");
        } catch (NoSuchAlgorithmException e) {
            Log.d("DEBUG_MSG", "NoSuchAlgorithmException");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle forward below is skipped while mManager is null.
        if (null != mManager) {
            mManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mManager) {
            mManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mManager) {
            mManager.onDestroy();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != mManager) {
            mManager.onRestart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mManager) {
            mManager.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mManager) {
            mManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(null != mManager) {
            mManager.onNewIntent(intent);
        }
    }

    /**
     * Key events and permission results go only to the superclass; unlike the lifecycle callbacks
     * they are not passed to mManager.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both toggles dereference mShareBottomLayout, so they need initMainView to have run; GONE
     * also frees the bar's layout space, where INVISIBLE would keep it.
     */
    public void showShareBottomContent() {
        mShareBottomLayout.setVisibility(View.VISIBLE);
    }

    public void hideShareBottomContent() {
        mShareBottomLayout.setVisibility(View.GONE);
    }

    /**
     * find all views
     */
    private void initMainView() {
        mGameView = findViewById(R.id.game_index_view);
        mShareBottomLayout = findViewById(R.id.bottom_share_content);
        mFacebookShareButton = findViewById(R.id.share_button_facebook);
        mLineShareButton = findViewById(R.id.share_button_line);
        mWxShareButton = findViewById(R.id.share_button_wechat);

        // hide wechat share button
        mWxShareButton.setVisibility(View.INVISIBLE);

        // Each button sends the platform key that ShareInfo switches on ("fb", "line", "wechat")
        // and then hides the bar; mManager is read at click time, by which point initNativeSDK has
        // run in the same onCreate.
        mFacebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.shareTo("fb");
                hideShareBottomContent();
            }
        });
        mLineShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.shareTo("line");
                hideShareBottomContent();
            }
        });
        mWxShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.shareTo("wechat");
                hideShareBottomContent();
            }
        });

        // hide bottom bar
        mShareBottomLayout.setVisibility(View.GONE);
    }

   /**
    * initialize Laya content
    */
    private void initLayaContent() {
        mProxy = new RuntimeProxy(this);
        mGameEngine = new GameEngine(this);
        // The runtime proxy and both options are applied before game_plugin_init is called.
        mGameEngine.game_plugin_set_runtime_proxy(mProxy);
        mGameEngine.game_plugin_set_option("localize", "false");
        mGameEngine.game_plugin_set_option("gameUrl", MainActivity.GAME_URL);
        mGameEngine.game_plugin_init(5);

        mGameIndex = mGameEngine.game_plugin_get_view();
        // The engine view fills the container only when both exist; mGameView is already found
        // here because initMainView runs earlier in onCreate.
        if(null != mGameIndex && mGameView != null) {
            mGameView.addView(mGameIndex, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        isLayaLoaded = true;
    }

    /**
     * initialize native SDK manager
     */
    private void initNativeSDK(){
        // getInstance receives this activity; the returned manager is the one every lifecycle
        // callback and share button uses.
        mManager = HGameNativeSDKManager.getInstance(this);
    }

    /**
     * force screen to full screen and make sure screen always on
     */
    private void forceFullScreen() {
        // setFlags with the same flag as mask turns fullscreen on without touching other flags;
        // KEEP_SCREEN_ON stops the display from sleeping while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
