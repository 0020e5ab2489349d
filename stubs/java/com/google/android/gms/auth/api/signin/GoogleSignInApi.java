// Stand-in for Google Sign-In's GoogleSignInApi (sign-in service, not rebuilt).
// getSignInIntent gives the Intent (action ACTION_SIGN_IN) the app starts for
// a result; whoever plays the user answers with a result Intent carrying "name" and "email", and
// getSignInResultFromIntent turns it into a successful result with that account. A result without
// an email (a cancelled sign-in, null data) is a failure. The stand-in keeps no session, so
// signOut and revokeAccess have nothing to drop and report success.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return new GoogleSignInResult(null, new Status(Status.FAILED, "sign-in not completed"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("name"), data.getStringExtra("email"));
        return new GoogleSignInResult(account, new Status(Status.SUCCESS, null));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(Status.SUCCESS, null));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<>(new Status(Status.SUCCESS, null));
    }
}
