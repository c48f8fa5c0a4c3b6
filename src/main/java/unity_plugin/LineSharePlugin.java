package unity_plugin;

public interface LineSharePlugin {
    void onSuccess(String s, String s2);

    void onError(String s, String s2);

    void onCancel();
}
