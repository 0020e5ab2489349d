// Stand-in for the LinkedIn SDK's ApiResponse (sign-in service, not rebuilt): the JSON body of an
// API call.
package com.linkedin.platform.listeners;

import org.json.JSONObject;

public class ApiResponse {
    private final JSONObject responseData;

    public ApiResponse(JSONObject responseData) {
        this.responseData = responseData;
    }

    public JSONObject getResponseDataAsJson() {
        return responseData;
    }

    @Override
    public String toString() {
        return responseData.toString();
    }
}
