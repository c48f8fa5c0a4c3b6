/*
 * Groups two Facebook callback sets. share reports how a share ended, with an error given either
 * as a message or as a Facebook exception. api reports Graph answers, friend lists with their type
 * and limit strings, and errors tagged with a type.
 */
package unity_plugin;

import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;

import org.json.JSONArray;

public interface FacebookPlugin {
    interface share {
        void onSuccess(Sharer.Result result);

        void onCancel();

        void onError(String message);

        void onError(FacebookException exception);
    }

    interface api {
        void onSuccess(GraphResponse graphResponse);

        void onFriendListSuccess(String type, String limit, JSONArray friends);

        void onError(String type, String message);
    }
}
