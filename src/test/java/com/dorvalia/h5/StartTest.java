/*
 * Tests what happens at start and across pause and stop. At start the game engine hangs as the tag
 * of the game view's first child, carrying the game URL and localize "false" in its options. The
 * share bar is hidden, the server's first request is the settings call (interface 7), and the
 * first statistics event is "onCreate". The game learns its native state through scripts run via
 * ConchJNI: true when the app comes to the front, false after it stops.
 */
package com.dorvalia.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import generalClass.GameSDK;

import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import statistic.Statistic;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {
    @Test
    public void startShowsTheGameWithTheSettingsFromTheServer() {
        LinearLayout gameView = activity.findViewById(R.id.game_index_view);
        GameEngine engine = (GameEngine) gameView.getChildAt(0).getTag();
        assertEquals(MainActivity.GAME_URL, engine.options.get("gameUrl"));
        assertEquals("false", engine.options.get("localize"));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_share_content).getVisibility());
        // The WeChat button is INVISIBLE rather than GONE, so it keeps its place in the share bar.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.share_button_wechat).getVisibility());
        assertEquals("7", server.seen.get(0).get("interface"));
        assertTrue(GameSDK.getInstance().getMgoConfig().getSettings().has("share"));
        Statistic statistic = GameSDK.getInstance().getStatistic();
        assertEquals("onCreate", statistic.events.get(0).get(1));
        assertTrue(statistic.appInstallUrl.has("android"));
    }

    @Test
    public void resumeAndStopTellTheGame() {
        assertEquals(1, com.facebook.appevents.AppEventsLogger.activations);
        // Facebook was activated once, and the first script sent to the game reports the native
        // state as true.
        assertEquals("window.xkx2NativeState && window.xkx2NativeState(true)", ConchJNI.scripts.get(0));
        controller.pause().stop();
        assertEquals("window.xkx2NativeState && window.xkx2NativeState(false)", ConchJNI.scripts.get(1));
    }
}
