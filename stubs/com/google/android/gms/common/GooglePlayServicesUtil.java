// Stand-in for Google Play services (a device service): the map stand-in needs no services, so they are always available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // This stub always gives SUCCESS, whereas the library checks the services installed on the
        // device.
        return ConnectionResult.SUCCESS;
    }
}
