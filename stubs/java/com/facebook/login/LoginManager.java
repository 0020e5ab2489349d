// Stand-in for the Facebook SDK's LoginManager (sign-in service, not rebuilt): holds the request
// code of the sign-in activity and logs the user out by dropping the current AccessToken.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    /** Request code under which LoginButton starts the sign-in activity. */
    public static final int REQUEST_CODE = 0xFB;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
