package generalClass;

import SDKList.PrefList;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The platform's settings (interface 7) and the app's own settings: the server address and the
 * game's Google Play key.
 */
public class MgoConfig {
    // The platform server; runs and tests point it at a server on this machine.
    private static String apiUrl = "https://sdk.gamesvc.example/service/game/V2/landing.php";
    private JSONObject settings = new JSONObject();

    public static String getApiUrl() {
        return apiUrl;
    }

    public static void setApiUrl(String url) {
        apiUrl = url;
    }

    /**
     * The game's Google Play public key, the string setting googlePlayKey.
     */
    public static String getBase64Key() {
        return GameSDK.getInstance().getMessage("googlePlayKey");
    }

    public JSONObject getSettings() {
        return settings;
    }

    public void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    /**
     * The platform items of the settings ("items": id, name, url), in their order.
     */
    public LinkedList<PrefList> renderSetting() {
        LinkedList<PrefList> list = new LinkedList<PrefList>();
        JSONArray items = settings.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            list.add(new PrefList(item.optString("id"), item.optString("name"), item.optString("url")));
        }
        return list;
    }
}
