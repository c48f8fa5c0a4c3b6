/*
 * Result and settings callbacks carrying a key, value, message and info.
 */
package unity_plugin;

import android.content.Context;

public interface IPlugin {
    void onResult(String key, String value, String msg, String info, Context context);

    void onSetting(String msg);

    void onResult();
}
