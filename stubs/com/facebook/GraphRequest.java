// Stand-in for the Facebook SDK's Graph request (sign-in service, not rebuilt here): no server is
// contacted; the path of the signed-in user's id answers with that user's id and name.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        final JSONObject answer = new JSONObject();
        try {
            if (accessToken != null && accessToken.getUserId().equals(graphPath)) {
                answer.put("id", accessToken.getUserId());
                answer.put("name", accessToken.userName);
            } else {
                answer.put("error", new JSONObject().put("message", "Unknown path " + graphPath));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse(answer.toString()));
            }
        });
    }
}
