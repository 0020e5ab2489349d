// Stand-in for the LinkedIn SDK's AuthListener (sign-in service, not rebuilt).
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
