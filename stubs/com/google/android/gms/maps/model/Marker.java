// Stand-in for the Google Maps SDK (a map renderer/service): a marker on the map; it keeps its title, snippet and position.
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * The map that holds the marker and draws its info window.
     */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Host host;
    private final String title;
    private final String snippet;
    private final LatLng position;

    public Marker(MarkerOptions options, Host host) {
        this.host = host;
        this.title = options.title;
        this.snippet = options.snippet;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }
}
