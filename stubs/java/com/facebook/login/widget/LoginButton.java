// Stand-in for the Facebook SDK's LoginButton (sign-in service, not rebuilt): a Button usable in
// layouts. A click starts, for a result, the activity where the user signs in at the provider:
// Intent action ACTION_LOGIN under request code LoginManager.REQUEST_CODE. The result goes to the
// registered CallbackManager.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                ((Activity) context).startActivityForResult(new Intent(ACTION_LOGIN), LoginManager.REQUEST_CODE);
            }
        });
    }

    /** The provider's screen is played by whoever answers the result, so the permissions go nowhere. */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(callback);
    }
}
