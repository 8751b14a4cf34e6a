// Stand-in for the Google Maps SDK (a map renderer/service): a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
