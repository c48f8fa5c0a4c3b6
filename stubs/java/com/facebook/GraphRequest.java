// Stand-in for the Facebook Android SDK (only what this project calls): a Graph API request; answers {"data": friends} (empty by default) or the error a test set with setAnswer.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static JSONArray answerFriends = new JSONArray();
    private static FacebookException answerError = null;

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    public GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static void setAnswer(JSONArray friends, FacebookException error) {
        answerFriends = friends;
        answerError = error;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Ignores the token, path and parameters and returns nothing; the answer comes only from
     * setAnswer. The Facebook SDK sends them to the Graph API and returns a task.
     */
    public void executeAsync() {
        final GraphResponse response;
        if (answerError != null) {
            response = new GraphResponse(null, answerError);
        } else {
            response = new GraphResponse(new JSONObject(Collections.singletonMap("data", answerFriends)), null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }
}
