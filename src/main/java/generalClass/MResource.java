package generalClass;

import android.content.Context;

/**
 * Looks up resource ids by type and name in the app's own package.
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
