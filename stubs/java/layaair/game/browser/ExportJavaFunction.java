// Stand-in for the LayaAir engine (only what this project calls): callbacks handed to the game are logged and kept in order as {method, value}.
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExportJavaFunction {
    public static final List<String[]> callbacks = Collections.synchronizedList(new ArrayList<String[]>());

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.d("ExportJavaFunction", "CallBackToJS " + method + " " + value);
        callbacks.add(new String[]{method, String.valueOf(value)});
    }
}
