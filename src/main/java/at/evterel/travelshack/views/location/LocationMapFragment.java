/*
 * Shows the loaded venues as markers on a Google map and opens a venue's detail screen from its
 * info window. onViewCreated registers for EventBus events, shows a loading dialog and asks the
 * child SupportMapFragment for its map. onMapReady stores the map and configures it. It then
 * either draws markers from the locations DataManager already holds or calls loadLocations, whose
 * result returns as a LocationsPayload event. addHotelMarkers records each marker by list index in
 * markers and against its VenueDetail in hotelMarkers, which the info window click uses.
 * MarkerInfoAdapter builds custom info windows and redraws the open one after a venue logo has
 * loaded.
 */
package at.evterel.travelshack.views.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.events.LocationsPayload;
import at.evterel.travelshack.model.VenueDetail;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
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

import de.greenrobot.event.EventBus;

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
     * Loading dialog that stays up until locations are present; it is dismissed either in
     * onMapReady or when a LocationsPayload arrives.
     */
    private LoadingDialog locationHelper = null;

    /**
     * Keeps the latest user position in userLatLng; it is attached only when configureMap finds a
     * location permission granted.
     */
    private GoogleMap.OnMyLocationChangeListener locationListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    };
    private LatLng userLatLng;

    /**
     * Builds every info window in getInfoWindow. The map calls getInfoContents only when
     * getInfoWindow returns null, which it never does here, so getInfoContents acts as an explicit
     * redraw hook.
     */
    public class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {

        private Context context;
        private LayoutInflater inflater = null;
        /**
         * Keeps its value between calls; getInfoWindow overwrites it only when a venue matches the
         * marker.
         */
        private String logoUrl = "";
        /**
         * True while the window is rebuilt for a loaded logo, so that the rebuilt window, which
         * loads the logo again, does not refresh once more.
         */
        private boolean refreshing = false;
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
        public View getInfoWindow(final Marker marker) {
            LogUtils.error("currentMarker.getInfoWindow");
            View popup = null;

            // Remembered so getInfoContents knows which marker's window to hide and show again.
            selectedMarker = marker;
            // Inflated without a parent because the map renders the returned view itself.
            popup = inflater.inflate(R.layout.map_popup_window, null);

            String title = marker.getTitle();
            TextView stationTitle = (TextView) popup.findViewById(R.id.popup_station_title);
            stationTitle.setText(title);
            TextView stationUrl = (TextView) popup.findViewById(R.id.popup_station_info);
            stationUrl.setText(marker.getSnippet());

            //find the logo of the location that belongs to this marker
            double gpsLat = marker.getPosition().latitude;
            double gpsLong = marker.getPosition().longitude;
            // A venue matches when both parsed coordinates equal the marker position exactly and
            // its name equals the title; with several matches the last one in the list wins.
            int size = DataManager.getInstance().getLocations().size();
            for (int i = 0; i < size; i++) {
                VenueDetail bv = DataManager.getInstance().getLocations().get(i);
                double gLat = Double.valueOf(bv.getGpsLat());
                double gLong = Double.valueOf(bv.getGpsLong());
                if (gLat == gpsLat && gLong == gpsLong && title.equals(bv.getName())){
                    logoUrl = bv.getLogo();
                }
            }

            // The logo is fetched only when the URL is non-empty and matches Android's web URL
            // pattern; otherwise the logo view stays as inflated.
            if (!logoUrl.equals("") && Patterns.WEB_URL.matcher(logoUrl).matches()) {
                final ImageView logoView = (ImageView) popup.findViewById(R.id.popup_station_logo);
                // refresh is captured when the window is built, so a window built while refreshing
                // is true never triggers another redraw when its logo arrives.
                final boolean refresh = !refreshing;
                // The logo is requested at 40 dp square, converted to pixels, and the URL also
                // serves as the callback id.
                ImageUtils.loadBitmap(context, logoUrl,(int) ScreenUtils.dpToPx(context, 40), (int) ScreenUtils.dpToPx(context, 40), logoUrl, false, new ImageUtils.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(String id, Bitmap bitmap) {
                        LogUtils.error("currentMarker.loadImage");
                        if (bitmap != null) {
                            logoView.setImageBitmap(bitmap);
                            // An info window is a static snapshot, so after the bitmap loads the
                            // window has to be rebuilt once to show it.
                            if (refresh) {
                                refreshing = true;
                                MarkerInfoAdapter.this.getInfoContents(marker);
                                refreshing = false;
                            }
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
        public View getInfoContents(Marker marker) {
            // Redraws only while the remembered marker still shows its window, so a logo that
            // arrives after the window closed changes nothing on screen.
            if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                selectedMarker.hideInfoWindow();
                selectedMarker.showInfoWindow();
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

        // Needs both the map and the location list; called before onMapReady, it does nothing.
        if (map != null && DataManager.getInstance().getLocations() != null) {
            int size = DataManager.getInstance().getLocations().size();
            // hotelMarkers is replaced on each call, while markers, created in onMapReady, is
            // keyed by list index, so key 0 is the first venue.
            hotelMarkers = new HashMap<>();
            for (int j = 0; j < size; j++) {
                VenueDetail bv = DataManager.getInstance().getLocations().get(j);
                // The snippet puts the street on one line and zip plus city on the next; the
                // position comes from the venue's parsed latitude and longitude.
                Marker cmarker =
                        map.addMarker(new MarkerOptions().title(bv.getName())
                                .snippet(bv.getStreet() + "\n" +
                                        bv.getZip() + " " + bv.getCity())
                                .position(new LatLng(Double.valueOf(bv.getGpsLat()),
                                        Double.valueOf(bv.getGpsLong())))
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location)));
                hotelMarkers.put(cmarker, bv);
                markers.append(j, cmarker);
            }

            if(markers.size() > 0) {
                //move the camera to the first marker and show its info window
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(markers.get(0).getPosition().latitude,
                        markers.get(0).getPosition().longitude), zoomLevel));
                markers.get(0).showInfoWindow();
            }
        }
    }

    /**
     * initializes map fragment
     */
    private void initMapFragment() {
        // The map lives in a child fragment found by the holder id; without that fragment
        // getMapAsync is never called and onMapReady never runs.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.view_location_map_holder);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * configuration of map settings
     */
    private void configureMap() {
        // With a null map, only an error is logged and nothing is configured.
        if (map != null) {
            //set bottom padding for gm controls
            map.setPadding(0, 0, 0, (int) ScreenUtils.dpToPx(getActivity().getApplicationContext(), 66));

            //check for google play availability
            int googlePlayCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
            // Any result other than SUCCESS only logs the code, and the map then gets no custom
            // adapter or click listener.
            if (googlePlayCheck == ConnectionResult.SUCCESS) {
                //configure the map only if a location permission is granted
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The my-location layer needs the permission checked above; without either
                    // permission, the default info windows remain and clicks on them open nothing.
                    map.setMyLocationEnabled(true);
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    //get the map settings of the app
                    UiSettings uiSettings = map.getUiSettings();

                    //enable the ui settings
                    uiSettings.setZoomControlsEnabled(true);
                    uiSettings.setCompassEnabled(true);
                    uiSettings.setScrollGesturesEnabled(true);
                    uiSettings.setMapToolbarEnabled(true);
                    uiSettings.setMyLocationButtonEnabled(true);
                    uiSettings.setZoomGesturesEnabled(true);
                    map.setOnMyLocationChangeListener(locationListener);
                    // The adapter gets the application context for image loading and the
                    // activity's inflater for the popup layout.
                    infoWindowAdapter = new MarkerInfoAdapter(getActivity().getApplicationContext(), getActivity().getLayoutInflater());
                    map.setInfoWindowAdapter(infoWindowAdapter);

                    //open the details of the venue that belongs to the marker
                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            Intent intent = new Intent(getActivity(), LocationDetailsActivity.class);
                            // Looks up the venue by its marker and passes it under the key
                            // LocationDetailsActivity parses in onCreate.
                            intent.putExtra("jsonLocation", hotelMarkers.get(marker).toString());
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

        // The isRegistered check prevents a second registration when the view is created again;
        // onPause unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Shown before the map loads, so the user sees progress until locations are present.
        locationHelper = new LoadingDialog(getActivity());
        locationHelper.show();

        initMapFragment();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        LogUtils.error("onMapReady");

        // markers must exist before addHotelMarkers runs, since that method appends to it without
        // a null check.
        markers = new SparseArray<Marker>();
        map = googleMap;
        configureMap();

        // Cached, non-empty locations are drawn at once; otherwise loadLocations is called and the
        // dialog stays up until the payload event arrives.
        if(DataManager.getInstance().getLocations() != null && DataManager.getInstance().getLocations().size() != 0){
            if (locationHelper != null) {
                locationHelper.dismiss();
            }
            addHotelMarkers();
        } else {
            //load the locations, the result arrives as event
            DataManager.getInstance().loadLocations();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this point LocationsPayload events no longer reach the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }
    }

    /**
     * Delivered on the main thread, where the error toast can be shown.
     */
    public void onEventMainThread(LocationsPayload payload) {

        // onEventMainThread already runs on the main thread, so runOnUiThread executes these
        // blocks at once instead of posting them.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (locationHelper != null) {
                    locationHelper.dismiss();
                }
            }
        });

        // A tag of "0" is handled as success and draws the markers; any other tag is turned into
        // an error text by ErrorMessages and shown as a toast.
        if (payload != null) {
            if (payload.tag.equals("0")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addHotelMarkers();
                    }
                });
            } else {
                String errorText = ErrorMessages.getErrorMessage(getContext(), payload.tag);
                ToastHelper.showMessageWithIcon(getContext(), errorText, 2);
            }
        }
    }

}
