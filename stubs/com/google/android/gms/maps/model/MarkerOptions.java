// Stand-in for the Google Maps SDK (a map renderer/service): what a new marker shows; the placeholder map lists markers by title, so the icon changes nothing.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    String title;
    String snippet;
    LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
