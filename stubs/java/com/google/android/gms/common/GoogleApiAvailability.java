// Stand-in for com.google.android.gms.common.GoogleApiAvailability of Google Play services
// (play-services-base), which cannot be had here. Only the members the app calls.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Play services are taken as present: the stand-ins of Firebase need nothing from the device.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored and the answer is always SUCCESS here, while Google Play services
     * checks the device and can return an error code.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No error is ever reported, so none can be resolved by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }
}
