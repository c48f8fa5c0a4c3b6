package com.dorvalia.h5;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The engine's runtime proxy: gives it the cache folder and lets it close the game.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private MainActivity activity;

    public RuntimeProxy(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object laya_get_value(String key) {
        if ("CacheDir".equals(key)) {
            return activity.getCacheDir().toString();
        }
        return null;
    }

    @Override
    public void laya_stop_game_engine() {
        activity.finish();
    }
}
