// Stand-in for the game-operation analytics logger (only what this project calls): each event is logged and kept in order in `events`.
package statistic;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GOLogger {
    private static GOLogger instance;

    public final List<List<Object>> events = Collections.synchronizedList(new ArrayList<List<Object>>());

    public static synchronized GOLogger getInstance() {
        if (instance == null) {
            instance = new GOLogger();
        }
        return instance;
    }

    public void trackEvent(Context context, String roleId, String serverId, int event, String value1, String value2, HashMap<String, Object> extra) {
        List<Object> values = Arrays.asList((Object) "trackEvent", roleId, serverId, event, value1, value2, extra);
        Log.d("GOLogger", values.toString());
        events.add(values);
    }
}
