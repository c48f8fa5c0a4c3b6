/*
 * Callbacks for how a Facebook share ended: success with its result, cancellation, or failure.
 */
package unity_plugin;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface FacebookSharePlugin {
    void onSuccess(Sharer.Result result);

    void onCancel();

    void onError(FacebookException exception);
}
