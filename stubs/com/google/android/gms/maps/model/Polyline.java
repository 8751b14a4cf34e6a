// Stand-in for the Google Maps SDK (a map renderer/service): a line on the map; it keeps its points.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final Runnable remover;

    public Polyline(PolylineOptions options, Runnable remover) {
        this.points = options.points;
        this.remover = remover;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        remover.run();
    }
}
