// Stand-in for the Facebook SDK's CallbackManager (sign-in service, not rebuilt): takes the result
// of the sign-in activity that LoginButton started and hands it to the registered callback.
// RESULT_OK with the extras "name" and "email" -> onSuccess with a LoginResult
// whose AccessToken carries that profile; RESULT_CANCELED -> onCancel; anything else -> onError.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            JSONObject profile = new JSONObject();
            try {
                // The provider always names the user by an id; the result carries none, so one is made.
                profile.put("id", UUID.randomUUID().toString());
                profile.put("name", data.getStringExtra("name"));
                profile.put("email", data.getStringExtra("email"));
            } catch (JSONException e) {
                callback.onError(new FacebookException(e.getMessage()));
                return true;
            }
            AccessToken token = new AccessToken(profile);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onError(new FacebookException("Sign-in failed with result code " + resultCode));
        }
        return true;
    }
}
