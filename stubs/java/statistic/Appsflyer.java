// Stand-in for the AppsFlyer analytics wrapper (only what this project calls): each event is logged and kept in order in `events`.
package statistic;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Appsflyer {
    private static Appsflyer instance;

    public final List<List<Object>> events = Collections.synchronizedList(new ArrayList<List<Object>>());

    public static synchronized Appsflyer getInstance() {
        if (instance == null) {
            instance = new Appsflyer();
        }
        return instance;
    }

    public void startTracking(Context context) {
        record(Arrays.asList((Object) "startTracking"));
    }

    public void conversion(Context context) {
        record(Arrays.asList((Object) "conversion"));
    }

    public void share(Context context, String platform, String message, String status, String detail) {
        record(Arrays.asList((Object) "share", platform, message, status, detail));
    }

    public void invite(Context context, String channel, String content, String status, String detail) {
        record(Arrays.asList((Object) "invite", channel, content, status, detail));
    }

    public void finishTutorial(Context context, boolean done, String level, String roleId) {
        record(Arrays.asList((Object) "finishTutorial", done, level, roleId));
    }

    private void record(List<Object> event) {
        Log.d("Appsflyer", event.toString());
        events.add(event);
    }
}
