/*
 * Callbacks for how a Facebook app invite dialog ended: failure, cancellation, or success with its
 * result.
 */
package unity_plugin;

import com.facebook.FacebookException;
import com.facebook.share.widget.AppInviteDialog;

public interface FacebookInvitePlugin {
    void onError(FacebookException exception);

    void onCancel();

    void onSuccess(AppInviteDialog.Result result);
}
