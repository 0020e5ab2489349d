// Stand-in for the LinkedIn SDK's APIHelper (sign-in service, not rebuilt): a GET of the signed-in
// member's own profile (".../people/~:(...)") answers, on the main thread, with the profile kept
// by LISessionManager from the sign-in result. Without a signed-in member, or for any other URL,
// it answers with an error.
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

public class APIHelper {
    private static final APIHelper instance = new APIHelper();

    public static APIHelper getInstance(Context context) {
        return instance;
    }

    public void getRequest(Context context, final String url, final ApiListener apiListener) {
        final LISessionManager session = LISessionManager.getInstance(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session.profile == null) {
                    apiListener.onApiError(new LIApiError("notAuthenticated", "no member is signed in"));
                } else if (!url.contains("/people/~:(")) {
                    apiListener.onApiError(new LIApiError("unsupported", "the stand-in answers only the member's own profile, not " + url));
                } else {
                    apiListener.onApiSuccess(new ApiResponse(session.profile));
                }
            }
        });
    }
}
