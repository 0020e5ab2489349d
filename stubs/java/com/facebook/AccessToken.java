// Stand-in for the Facebook SDK's AccessToken (sign-in service, not rebuilt): the token of the
// signed-in user, carrying the profile that the provider's result Intent returned.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken current;

    final JSONObject profile;

    AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        for (AccessTokenTracker tracker : AccessTokenTracker.trackers) {
            tracker.onCurrentAccessTokenChanged(old, accessToken);
        }
    }
}
