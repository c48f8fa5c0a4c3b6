/*
 * Has no assertions, so it passes whenever start, pause and stop run without throwing. The engine
 * is found as the tag of the game view's first child, as in StartTest.
 */
package com.dorvalia.h5;

import android.widget.LinearLayout;

import generalClass.GameSDK;

import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches MainActivity against the platform server stand-in, takes it
 * through resume and stop, and prints what the game and the server saw.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppRun {
    @Test
    public void start() {
        LinearLayout gameView = activity.findViewById(R.id.game_index_view);
        GameEngine engine = (GameEngine) gameView.getChildAt(0).getTag();
        System.out.println("server stand-in: " + server.url());
        System.out.println("engine options: " + engine.options);
        System.out.println("share bar visible: " + activity.findViewById(R.id.bottom_share_content).isShown());
        System.out.println("settings (interface 7): " + GameSDK.getInstance().getMgoConfig().getSettings());
        System.out.println("statistics: " + GameSDK.getInstance().getStatistic().events);
        System.out.println("Facebook activations: " + com.facebook.appevents.AppEventsLogger.activations);
        // Pausing and stopping before the scripts are printed makes the list include the
        // native-state script that the stop sends.
        controller.pause().stop();
        System.out.println("scripts run in the game: " + ConchJNI.scripts);
        System.out.println("requests to the server: " + server.seen);
    }
}
