// Stand-in for the platform's statistics tracker (only what this project calls): each event is logged and kept in order in `events`.
package statistic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class Statistic {
    public final List<List<Object>> events = Collections.synchronizedList(new ArrayList<List<Object>>());
    public JSONObject appInstallUrl;

    public void setAppInstallUrl(JSONObject appInstallUrl) {
        this.appInstallUrl = appInstallUrl;
        Log.d("Statistic", "appInstallUrl " + appInstallUrl);
    }

    public void start(Context context, Intent intent, String event) {
        List<Object> values = Arrays.asList((Object) "start", event, intent == null ? null : intent.getAction());
        Log.d("Statistic", values.toString());
        events.add(values);
    }
}
