// Stand-in for the Facebook SDK's GraphRequest (sign-in service, not rebuilt): the "me" request
// answers, on the main thread, with the profile that the token's sign-in result carried (only the
// id and the "fields" asked for); the stand-in knows nothing else, so any other path answers with
// an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;
    private GraphJSONObjectCallback jsonCallback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /**
     * The httpMethod argument is dropped here, whereas the SDK's GraphRequest keeps it and sends
     * the request with that method.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET, null);
        request.jsonCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing and never goes to the network, whereas the SDK's executeAsync sends the
     * request and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                GraphResponse response;
                if ("me".equals(graphPath)) {
                    object = new JSONObject();
                    try {
                        object.put("id", accessToken.profile.get("id"));
                        for (String field : parameters.getString("fields").split(",")) {
                            if (accessToken.profile.has(field.trim())) {
                                object.put(field.trim(), accessToken.profile.get(field.trim()));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response = new GraphResponse(object, null);
                } else {
                    response = new GraphResponse(null, "unknown path " + graphPath);
                }
                if (jsonCallback != null) {
                    jsonCallback.onCompleted(object, response);
                }
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }
}
