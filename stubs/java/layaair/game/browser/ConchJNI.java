// Stand-in for the LayaAir engine (only what this project calls): scripts handed to the game are logged and kept in order.
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConchJNI {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    public static void RunJS(String script) {
        Log.d("ConchJNI", "RunJS " + script);
        scripts.add(script);
    }
}
