// Stand-in for Google Play services' Status (sign-in service, not rebuilt): the outcome of a
// sign-in call.
package com.google.android.gms.common.api;

public class Status {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
