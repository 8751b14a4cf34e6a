// Stand-in for the Google Maps SDK (a map renderer/service): a placeholder map that lists its markers by title, shows the camera and route in a line of text, opens an info window for a tapped marker and reports the device's location.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final FrameLayout mapView;
    private final LinearLayout markerList;
    private final TextView status;
    private final int padding;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraUpdate camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean myLocationEnabled;
    /** Set while location updates are requested. */
    private LocationManager locationManager;
    private Marker infoMarker;
    private View infoWindow;

    GoogleMap(FrameLayout mapView) {
        this.mapView = mapView;
        Context context = mapView.getContext();
        padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mapView.setBackgroundColor(0xFFE8E4D8);
        markerList = new LinearLayout(context);
        markerList.setOrientation(LinearLayout.VERTICAL);
        status = newText(context);
        markerList.addView(status);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(markerList);
        mapView.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateStatus();
    }

    private TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    /**
     * Where the Maps SDK draws a marker on the map, this stub adds a text row with a bullet and
     * the title, and tapping that row shows the marker's info window.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, host);
        TextView row = newText(mapView.getContext());
        row.setText("\u25CF " + marker.getTitle());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.showInfoWindow();
            }
        });
        markerList.addView(row);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Line line = new Line();
        line.polyline = new Polyline(options, line);
        polylines.add(line.polyline);
        updateStatus();
        return line.polyline;
    }

    /** Takes a removed line off the map. */
    private final class Line implements Runnable {
        Polyline polyline;

        @Override
        public void run() {
            polylines.remove(polyline);
            updateStatus();
        }
    }

    public void clear() {
        host.hideInfoWindow(infoMarker);
        polylines.clear();
        markerList.removeViews(1, markerList.getChildCount() - 1);
        updateStatus();
    }

    /**
     * The camera does not move as it does in the Maps SDK. The update is only kept and printed in
     * the status text.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update;
        updateStatus();
    }

    /**
     * The Maps SDK applies this padding to the map's camera and controls, but this stub pads the
     * container view instead.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        mapView.setPadding(left, top, right, bottom);
    }

    /**
     * The Maps SDK throws a SecurityException here without a location permission. This stub
     * catches it in listenForLocation and reports nothing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        listenForLocation();
    }

    /** The placeholder has only the normal map type. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        listenForLocation();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    private void updateStatus() {
        StringBuilder text = new StringBuilder("Map");
        if (camera != null) {
            LatLng target = camera.target;
            text.append(String.format(Locale.US, " \u00B7 %.5f, %.5f \u00B7 zoom %.0f", target.latitude, target.longitude, camera.zoom));
        }
        int points = 0;
        for (Polyline line : polylines) {
            points += line.getPoints().size();
        }
        if (points > 0) {
            text.append(" \u00B7 route of ").append(points).append(" points");
        }
        status.setText(text);
    }

    /**
     * The window is asked for while no window is shown, as the real map does, so an adapter that
     * re-shows the window from inside its own callback does not loop.
     */
    private final Marker.Host host = new Marker.Host() {
        @Override
        public void showInfoWindow(final Marker marker) {
            hideInfoWindow(infoMarker);
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                if (window == null) {
                    window = infoWindowAdapter.getInfoContents(marker);
                }
            }
            if (window == null) {
                TextView text = newText(mapView.getContext());
                text.setBackgroundColor(Color.WHITE);
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                window = text;
            }
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            infoMarker = marker;
            infoWindow = window;
            mapView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker != null && marker == infoMarker) {
                mapView.removeView(infoWindow);
                infoMarker = null;
                infoWindow = null;
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoMarker;
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    /**
     * Once the location layer is on and a listener is set, reports the newest known location and
     * then every change. Without a location permission nothing is reported.
     */
    private void listenForLocation() {
        if (!myLocationEnabled || myLocationChangeListener == null || locationManager != null) {
            return;
        }
        LocationManager manager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
                manager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
            }
            locationManager = manager;
            if (newest != null) {
                final Location first = newest;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        locationListener.onLocationChanged(first);
                    }
                });
            }
        } catch (SecurityException e) {
            manager.removeUpdates(locationListener);
        }
    }

    /** Stops the location updates when the map's view goes. */
    void release() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        handler.removeCallbacksAndMessages(null);
    }
}
