// Stand-in for the LayaAir engine (only what this project calls): the engine plugin interface.
package layaair.game.IMarket;

import android.view.View;

public interface IPlugin {
    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init(int threadMode);

    View game_plugin_get_view();
}
