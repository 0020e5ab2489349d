// Stand-in for Google Sign-In's Auth entry point (sign-in service, not rebuilt): names the sign-in
// API for GoogleApiClient.Builder.addApi and gives GoogleSignInApi.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
