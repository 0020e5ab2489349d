package com.dev.planit_app.Utils;

import android.content.Context;

/**
 * The session object DashBoardActivity.SyncContactDialog makes; nothing is read from it.
 */
public class SessionManager {
	public SessionManager(Context context) {
	}
}
