package generalClass;

import android.support.v4.app.Fragment;

/**
 * Moves between the screens of the login SDK: fragments in a container with a back stack, and
 * a confirm prompt.
 */
public interface Redirect {
    interface Callback {
        void next();
    }

    void redirectToFragment(Fragment fragment, int containerId, String tag);

    /**
     * Returns to the previous fragment, or closes the screen when there is none.
     */
    void redirectToPrevious();

    /**
     * Asks msg; OK calls callback.next(), cancel does nothing.
     */
    void promptAlert(String msg, Callback callback);
}
