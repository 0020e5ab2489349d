package com.dev.planit_app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dev.planit_app.Utils.Constants;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    SharedPreferences mPreferences;
    SharedPreferences.Editor mEditor;



    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        /*Store the token in the app's shared preferences */
        mPreferences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, Context.MODE_MULTI_PROCESS);
        // The token is stored under Constants.user_gcm_reg_id in the Constants.SHARED_PREF file,
        // replacing any earlier token.
        mEditor = mPreferences.edit();
        mEditor.putString(Constants.user_gcm_reg_id, refreshedToken);
        // commit() writes synchronously, so the new token is on disk before this method returns.
        mEditor.commit();
        Log.e(TAG, "Refreshed token: " + refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
    }

}
