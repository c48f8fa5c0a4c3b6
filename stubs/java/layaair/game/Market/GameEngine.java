// Stand-in for the LayaAir engine (only what this project calls): a plain TextView showing the game address; no renderer, no JS engine.
package layaair.game.Market;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    public final Map<String, String> options = new HashMap<String, String>();
    public IPluginRuntimeProxy proxy;
    public Object cacheDir;
    private Context context;
    private TextView view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        if (proxy != null) {
            cacheDir = proxy.laya_get_value("CacheDir");
        }
        view = new TextView(context);
        view.setText(options.get("gameUrl"));
        view.setTag(this);
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }
}
