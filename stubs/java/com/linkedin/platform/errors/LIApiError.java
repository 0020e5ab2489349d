// Stand-in for the LinkedIn SDK's LIApiError (sign-in service, not rebuilt).
package com.linkedin.platform.errors;

public class LIApiError {
    private final String errorType;
    private final String message;

    public LIApiError(String errorType, String message) {
        this.errorType = errorType;
        this.message = message;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getApiErrorResponse() {
        return message;
    }

    @Override
    public String toString() {
        return errorType + ": " + message;
    }
}
