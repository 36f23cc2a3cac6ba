// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services
// (play-services-base), which cannot be had here. Only the constant the app reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
