// Stand-in for the LinkedIn SDK's ApiListener (sign-in service, not rebuilt).
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

public interface ApiListener {
    void onApiSuccess(ApiResponse apiResponse);

    void onApiError(LIApiError error);
}
