// Stand-in for the LayaAir engine (only what this project calls): the runtime proxy the app gives the engine.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
    Object laya_get_value(String key);

    void laya_stop_game_engine();
}
