package at.evterel.travelshack.views.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.events.GroupsPayload;
import at.evterel.travelshack.model.VenueDetail;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * This fragment displays a map with the points of interest
 */
public class LocationMapFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * map instance
     */
    private GoogleMap map = null;

    /**
     * zoom level for first initialization
     */
    private float zoomLevel = 12;

    /**
     * markers of the current map
     */
    private SparseArray<Marker> markers = null;

    /**
     * remember the marker whose info window was requested last
     */
    private Marker selectedMarker = null;

    /**
     * instance of the marker info adapter
     */
    private MarkerInfoAdapter infoWindowAdapter;

    /**
     * Loading dialog shown from view creation until the locations are available or their load
     * reports back.
     */
    private LoadingDialog locationHelper = null;

    private GoogleMap.OnMyLocationChangeListener locationListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // Latest user position, updated on every location change while the my-location layer
            // is on.
            userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    };
    private LatLng userLatLng;

    public class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {

        private Context context;
        private LayoutInflater inflater = null;
        /**
         * Kept across calls: if no venue matches a marker, the logo of the previously matched
         * marker is reused.
         */
        private String logoUrl = "";
        public MarkerInfoAdapter( Context context,
                                 LayoutInflater inflater) {
            this.inflater = inflater;
            this.context = context;
        }

        /**
         * get the info window for a marker
         * @param marker google map marker
         * @return view of the info window
         */
        @Override
        public View a(final Marker marker) {
            LogUtils.error("currentMarker.getInfoWindow");
            View popup = null;

            // Remembered so the image callback can refresh exactly this marker's info window once
            // the logo arrives.
            selectedMarker = marker;
            popup = inflater.inflate(R.layout.map_popup_window, null);

            String title = marker.b();
            TextView stationTitle = (TextView) popup.findViewById(R.id.popup_station_title);
            stationTitle.setText(title);
            TextView stationUrl = (TextView) popup.findViewById(R.id.popup_station_info);
            stationUrl.setText(marker.c());

            //find the logo of the location that belongs to this marker
            double gpsLat = marker.a().a;
            double gpsLong = marker.a().b;
            // Markers carry no venue reference here, so the venue is found by exact coordinate
            // equality plus equal name; two venues sharing both would resolve to the last one in
            // the list.
            int size = DataManager.getInstance().getBeverages().size();
            for (int i = 0; i < size; i++) {
                VenueDetail bv = DataManager.getInstance().getBeverages().get(i);
                double gLat = Double.valueOf(bv.getGpsLat());
                double gLong = Double.valueOf(bv.getGpsLong());
                if (gLat == gpsLat && gLong == gpsLong && title.equals(bv.getName())){
                    logoUrl = bv.getLogo();
                }
            }

            // Only well-formed web URLs are loaded; anything else leaves the logo view at its
            // layout default.
            if (!logoUrl.equals("") && Patterns.WEB_URL.matcher(logoUrl).matches()) {
                final ImageView logoView = (ImageView) popup.findViewById(R.id.popup_station_logo);
                // The logo is decoded at 40 dp square, with the URL also serving as the cache id.
                ImageUtils.loadBitmap(context, logoUrl,(int) ScreenUtils.dpToPx(context, 40), (int) ScreenUtils.dpToPx(context, 40), logoUrl, false, new ImageUtils.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(String id, Bitmap bitmap) {
                        LogUtils.error("currentMarker.loadImage");
                        if (bitmap != null) {
                            logoView.setImageBitmap(bitmap);
                            // An info window is a static snapshot, so after the bitmap loads the
                            // window has to be rebuilt to show it.
                            MarkerInfoAdapter.this.b(marker);
                        }
                    }
                });
            }

            return popup;
        }

        /**
         * redraws the shown info window of the selected marker, provides no own contents
         * @param marker google map marker
         * @return always null
         */
        @Override
        public View b(Marker marker) {
            // Hiding and reshowing the open info window forces the map to request a fresh view; it
            // is skipped when the window is already closed.
            if (selectedMarker != null && selectedMarker.f()) {
                selectedMarker.e();
                selectedMarker.d();
                LogUtils.error("currentMarker.showInfoWindow()");
            }
            return null;
        }
    };

    /**
     * HashMap for storing the hotel markers.
     */
    HashMap<Marker, VenueDetail> hotelMarkers;
    /**
     * Adds a marker for every loaded location to the map.
     */
    private void addHotelMarkers() {

        LogUtils.error("addHotelMarkerInMap");

        // Requires onMapReady to have run, since map and the markers array are created there;
        // without data nothing is drawn.
        if (map != null && DataManager.getInstance().getBeverages() != null) {
            int size = DataManager.getInstance().getBeverages().size();
            // The venue lookup is rebuilt on every call, but markers keeps earlier entries and the
            // map keeps earlier markers, so a second call stacks duplicates.
            hotelMarkers = new HashMap<>();
            for (int j = 0; j < size; j++) {
                VenueDetail bv = DataManager.getInstance().getBeverages().get(j);
                Marker cmarker =
                        map.addMarker(new MarkerOptions().a(bv.getName())
                                .b(bv.getStreet() + "\n" +
                                        bv.getZip() + " " + bv.getCity())
                                .position(new LatLng(Double.valueOf(bv.getGpsLat()),
                                        Double.valueOf(bv.getGpsLong())))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location)));
                hotelMarkers.put(cmarker, bv);
                markers.append(j, cmarker);
            }

            // The camera starts on the first venue at zoom level 12 with its info window open.
            if(markers.size() > 0) {
                //move the camera to the first marker and show its info window
                map.a(CameraUpdateFactory.newLatLngZoom(new LatLng(markers.get(0).a().a,
                        markers.get(0).a().b), zoomLevel));
                markers.get(0).d();
            }
        }
    }

    /**
     * initializes map fragment
     */
    private void initMapFragment() {
        SupportMapFragment mapFragment = (SupportMapFragment) o().a(R.id.view_location_map_holder);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * configuration of map settings
     */
    private void configureMap() {
        if (map != null) {
            //set bottom padding for gm controls
            map.setPadding(0, 0, 0, (int) ScreenUtils.dpToPx(l().getApplicationContext(), 66));

            //check for google play availability
            int googlePlayCheck = com.google.android.gms.common.f.a(l().getApplicationContext());
            // Without Play services the map stays unconfigured and only the result code is logged.
            if (googlePlayCheck == ConnectionResult.SUCCESS) {
                //configure the map only if a location permission is granted
                if (android.support.v4.b.a_2.a(l(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || android.support.v4.b.a_2.a(l(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    map.a(true);
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    //get the map settings of the app
                    UiSettings uiSettings = map.b();

                    //enable the ui settings
                    uiSettings.e(true);
                    uiSettings.a(true);
                    uiSettings.d(true);
                    uiSettings.b(true);
                    uiSettings.c(true);
                    uiSettings.f(true);
                    map.setOnMyLocationChangeListener(locationListener);
                    infoWindowAdapter = new MarkerInfoAdapter(l().getApplicationContext(), l().getLayoutInflater());
                    map.setInfoWindowAdapter(infoWindowAdapter);

                    //open the route to the marker in an external app
                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?daddr="+marker.a().a + "," + marker.a().b));
                            LocationMapFragment.this.startActivity(intent);
                        }
                    });
                }
            } else {
                //connection result unsuccess
                LogUtils.errorForClass(this.getClass(), "ConnectionResult.UNSUCCESS:" + googlePlayCheck);
            }
        } else {
            LogUtils.errorForClass(this.getClass(), "Map == null");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_location;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration is checked first because registering the same subscriber twice is rejected
        // by the event bus.
        if (!a.a.a.c.a().b(this)) {
            a.a.a.c.a().a(this);
        }

        locationHelper = new LoadingDialog(l());
        locationHelper.show();

        initMapFragment();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        LogUtils.error("onMapReady");

        markers = new SparseArray<Marker>();
        map = googleMap;
        configureMap();

        // Cached locations are drawn at once; otherwise loading is triggered and markers are added
        // when the result event arrives.
        if(DataManager.getInstance().getBeverages() != null && DataManager.getInstance().getBeverages().size() != 0){
            if (locationHelper != null) {
                locationHelper.dismiss();
            }
            addHotelMarkers();
        } else {
            //load the locations, the result arrives as event
            DataManager.getInstance().loadBeverages();
        }
    }

    @Override
    public void f() {
        super.f();
        if (a.a.a.c.a().b(this)) {
            a.a.a.c.a().c(this);

        }
    }

    /**
     * Delivered on a background thread, so every view change is posted to the UI thread.
     */
    public void onEventBackgroundThread(GroupsPayload payload) {

        l().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (locationHelper != null) {
                    locationHelper.dismiss();
                }
            }
        });

        if (payload != null) {
            // Tag "0" marks a successful load; any other tag is mapped to an error message and
            // shown as a toast.
            if (payload.tag.equals("0")) {
                l().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addHotelMarkers();
                    }
                });
            } else {
                String errorText = ErrorMessages.getErrorMessage(k(), payload.tag);
                ToastHelper.showMessageWithIcon(k(), errorText, 2);
            }
        }
    }

}
