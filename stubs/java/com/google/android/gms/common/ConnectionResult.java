// Stand-in for Google Play services' ConnectionResult (sign-in service, not rebuilt): named by
// GoogleApiClient.OnConnectionFailedListener; the stand-in has no connection that could fail.
package com.google.android.gms.common;

public class ConnectionResult {
}
