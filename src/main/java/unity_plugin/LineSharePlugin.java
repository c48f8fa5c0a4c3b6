/*
 * Callbacks for how a LINE share ended, naming the app and the text.
 */
package unity_plugin;

public interface LineSharePlugin {
    void onSuccess(String app, String text);

    void onError(String message, String app);

    void onCancel();
}
