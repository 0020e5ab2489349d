// Stand-in for Google Sign-In's SignInButton (sign-in service, not rebuilt): a plain Button usable
// in layouts; what a click does is up to the app's listener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
