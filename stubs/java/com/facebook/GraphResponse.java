// Stand-in for the Facebook SDK's GraphResponse (sign-in service, not rebuilt): the answer of a
// GraphRequest, a JSON object or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (error == null ? jsonObject : "error: " + error) + "}";
    }
}
