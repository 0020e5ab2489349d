package com.dev.planit_app.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's preferences file, Constants.SHARED_PREF.
 */
public class SessionManager {
	SharedPreferences mPreferences;

	public SessionManager(Context context) {
		mPreferences = context.getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE);
	}
}
