/*
 * Base for map screens. onCreate shows a loading dialog and requests the map from the fragment
 * with id getMapFragmentId, and onMapReady configures the map before handing it to the subclass
 * hooks. When Google Play services are available, setupMap turns on the my-location layer and
 * records each fix in lastLocation after passing it to onLocationUpdate. It also installs
 * StationInfoAdapter to draw marker popups. Tapping a popup reports the marker and, when a
 * location is known, opens a directions URL from there to the marker with ACTION_VIEW.
 */
package at.evterel.travelshack.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.utils.LoadingDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;

public abstract class MapBaseActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; setupMap checks for this and only logs while it is still null.
     */
    protected GoogleMap map = null; // my current map
    protected float zoomDefault = 12;
    protected float zoomClose = 16;
    protected Marker selectedMarker = null;
    private  LoadingDialog loadingDialog = null;

    /**
     * The latest fix from the my-location layer. It is null until the first update, and while it
     * is null, tapping a popup opens no directions.
     */
    protected Location lastLocation;

    protected abstract void onMapAvailable(GoogleMap map);

    protected abstract void onMapSetup();


    protected abstract int getMapFragmentId();




    /**
     * If no fragment with that id exists, no map is requested and onMapReady is not called.
     */
    private void initMapFragment() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(getMapFragmentId());

        if (mapFragment != null) {

            mapFragment.getMapAsync((OnMapReadyCallback) this);
        }
    }

    protected abstract void onLocationUpdate(Location location);


     /**
      * Map ready callback: the setup order is setupMap, then onMapAvailable, then onMapSetup, and only
      * then the loading dialog is dismissed.
      */
     @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.map = googleMap;
        setupMap();
        onMapAvailable(googleMap);
        onMapSetup();


        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }



    protected abstract void onMarkerSelected(Marker poiMarker);

    private StationInfoAdapter infoAdapter;



    protected void setupMap() {
        if (null != this.map) {


            // A bottom padding of 66 dp moves the map's own controls and centering up by that
            // amount.
            map.setPadding(0,0,0, (int) ScreenUtils.dpToPx(getApplicationContext(), 66));


            int connectionResult =   GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            // Without Play services, no listeners and no info adapter are installed; the map only
            // gets its padding.
            if (connectionResult == ConnectionResult.SUCCESS) {

                // ready to use the map
                this.map.setMyLocationEnabled(true);
                this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                UiSettings mapUiSettings = this.map.getUiSettings();
                mapUiSettings.setZoomControlsEnabled(true);
                mapUiSettings.setCompassEnabled(true);
                mapUiSettings.setScrollGesturesEnabled(true);
                mapUiSettings.setMapToolbarEnabled(true);
                mapUiSettings.setMyLocationButtonEnabled(true);
                mapUiSettings.setZoomGesturesEnabled(true);


                map.setOnMyLocationChangeListener(locationListener);

                 infoAdapter = new StationInfoAdapter(
                        getApplicationContext(),
                        getLayoutInflater());


                map.setInfoWindowAdapter(infoAdapter);


                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {


                        // The subclass hook runs before the directions intent, whether or not a
                        // location is known.
                        onMarkerSelected(marker);

                        if(lastLocation != null) {

                            // Start and destination are each written as latitude and longitude
                            // separated by an encoded space.
                            Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?f=d&saddr=" + lastLocation.getLatitude() + "%20" + lastLocation.getLongitude() + "&daddr=" + marker.getPosition().latitude + "%20" + marker.getPosition().longitude + "&hl=de");

                            Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, gmmIntentUri);
                            startActivity(mapIntent);
                        }
                    }
                });

            } else {

                LogUtils.errorForClass(getClass(), "ConnectionResult.UNSUCCESS:" + connectionResult);



            }

        } else {

            LogUtils.errorForClass(getClass(), "Map == null");
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    protected abstract String getStationLogoUrl(String stationName, double lati, double longi);


    /**
     * Draws the whole popup for a marker. Because getInfoWindow always returns a view, the map
     * never uses getInfoContents for drawing; here it serves only to force a redraw.
     */
    protected class StationInfoAdapter implements GoogleMap.InfoWindowAdapter {


        private LayoutInflater inflater = null;

        public StationInfoAdapter(Context context, LayoutInflater inflater) {
            this.inflater = inflater;
            this.context = context;

        }

        private String logoUrl = "";

        /**
         * True while the window is rebuilt for a loaded logo, so that the rebuilt window, which
         * loads the logo again, does not refresh once more.
         */
        private boolean refreshing = false;

        private Context context;

        @Override
        public View getInfoWindow(final Marker marker) {

            // Remembered so that getInfoContents can redraw the popup of this marker.
            selectedMarker = marker;

            View popupView = inflater.inflate(R.layout.map_popup_window, rootLayout, false);
           String stationName =   marker.getTitle();

            ((TextView) popupView.findViewById(R.id.popup_station_title)).setText(stationName);

            ((TextView) popupView.findViewById(R.id.popup_station_info)).setText(marker.getSnippet());


            double lati = marker.getPosition().latitude;
            double longi = marker.getPosition().longitude;





            // An empty string from the subclass means no logo, and the popup shows text only.
            logoUrl = getStationLogoUrl(stationName, lati, longi);
            if(!logoUrl.equals("")) {
                final ImageView logo =(ImageView) popupView.findViewById(R.id.popup_station_logo);
                // Read now rather than in the callback, because refreshing is reset to false as
                // soon as the refresh call returns.
                final boolean refresh = !refreshing;

                // The logo is requested at 40 dp square, converted to pixels.
                ImageUtils.loadBitmap(context, logoUrl,(int) ScreenUtils.dpToPx(context, 40), (int) ScreenUtils.dpToPx(context, 40), logoUrl, false, new ImageUtils.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(String url,Bitmap b) {
                        if (b != null) {
                            logo.setImageBitmap(b);
                            // The info window is drawn once as a static image, so it has to be
                            // redrawn once after the logo arrives.
                            if (refresh) {
                                refreshing = true;
                                StationInfoAdapter.this.getInfoContents(marker);
                                refreshing = false;
                            }
                        }
                    }
                });
            }

            return popupView;
        }


        @Override
        public View getInfoContents(final Marker marker) {

            // Hiding and then showing the selected marker's window makes the map call
            // getInfoWindow again. The map then takes a new snapshot that includes the loaded
            // logo.
            if (selectedMarker != null && selectedMarker.isInfoWindowShown() == true) {
                selectedMarker.hideInfoWindow();
                selectedMarker.showInfoWindow();
            }

            return null;
        }


    }

    @Override
    protected void onCreate(Bundle b) {

        super.onCreate(b);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        initMapFragment();
    }

    private GoogleMap.OnMyLocationChangeListener locationListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {


            onLocationUpdate(location);

            // Stored after the hook, so inside onLocationUpdate, lastLocation still holds the
            // previous fix.
            lastLocation = location;
        }
    };

}
