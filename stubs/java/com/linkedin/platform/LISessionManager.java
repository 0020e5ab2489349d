// Stand-in for the LinkedIn SDK's LISessionManager (sign-in service, not rebuilt). init starts, for
// a result, the activity where the user signs in at the provider: Intent action ACTION_LOGIN under
// REQUEST_CODE. onActivityResult takes the answer: RESULT_OK with the extras "name" and "email"
// keeps that profile for APIHelper and calls onAuthSuccess; any other answer calls onAuthError.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import org.json.JSONException;
import org.json.JSONObject;

public class LISessionManager {
    public static final String ACTION_LOGIN = "com.linkedin.stub.LOGIN";
    public static final int REQUEST_CODE = 0x11;

    private static LISessionManager instance;

    private AuthListener authListener;
    /** The signed-in member's profile, in the fields of the people call. */
    JSONObject profile;

    public static LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    public void init(Activity activity, Scope scope, AuthListener authListener, boolean showGoToAppStoreDialog) {
        this.authListener = authListener;
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || authListener == null) {
            return;
        }
        AuthListener listener = authListener;
        authListener = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                JSONObject signedIn = new JSONObject();
                signedIn.put("formattedName", data.getStringExtra("name"));
                signedIn.put("emailAddress", data.getStringExtra("email"));
                profile = signedIn;
                listener.onAuthSuccess();
            } catch (JSONException e) {
                listener.onAuthError(new LIAuthError());
            }
        } else {
            listener.onAuthError(new LIAuthError());
        }
    }
}
