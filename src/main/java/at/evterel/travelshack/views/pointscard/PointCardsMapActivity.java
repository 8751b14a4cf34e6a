/*
 * Shows point cards on a Google map in one of three modes chosen by intent extras: all cards from
 * DataManager, a card list passed in from the category screen, or a single card with a walking
 * route from the user's location. onCreate reads "showAll" and keeps the intent. onMapSetup then
 * clears the markers and items, reads the remaining extras and places the markers. In single-card
 * mode, the first non-null location update starts one DirectionsTask, and its coordinates are
 * drawn as a red polyline that replaces any earlier one. getStationLogoUrl maps a marker's title
 * and coordinates back to a card's logo URL.
 */
package at.evterel.travelshack.views.pointscard;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model2.PointCard;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.utils.directions.DirectionsTask;
import at.evterel.travelshack.views.MapBaseActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PointCardsMapActivity extends MapBaseActivity {

    /**
     * Read in onCreate; the other two modes are decided in loadIntentData.
     */
    private boolean showAll = false;
    private boolean showAllInCategory = false;
    /**
     * Markers placed in the current setup; cleared at the start of every onMapSetup.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    private Category category;
    /**
     * Card list from the "items" extra in category mode; elements are cast to PointCard when used.
     */
    private ArrayList<?> items = null;
    private PointCard item = null;
    /**
     * The launching intent, kept from onCreate so onMapSetup can read its extras later.
     */
    private Intent intent = null;
    /**
     * Kept so that a newer route removes the old line before drawing.
     */
    private Polyline routeLine = null;
    /**
     * Set before the request is sent, so later location updates do not start another one.
     */
    private boolean directionsRequested = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.view_location;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_point_cards);
    }

    @Override
    protected int getMapFragmentId() {
        return R.id.view_location_map_holder;
    }

    @Override
    protected void onMapAvailable(GoogleMap googleMap) {

    }

    /**
     * Clears markers and items first so a repeated setup does not duplicate markers.
     */
    @Override
    protected void onMapSetup() {
        if(markers == null){
            markers = new ArrayList<Marker>();
        }
        else{
            markers.clear();
        }
        if(items == null){
            items = new ArrayList<>();
        }
        else {
            items.clear();
        }
        if(intent != null){
            loadIntentData(intent);
            // showAll takes precedence, then category mode; otherwise the single "item" extra is
            // shown.
            if(showAll){
                addAllMarkers();
            }
            else if(showAllInCategory){
                addCategoryMarkers();
            }
            else {
                addSingleMarker();
            }
        }
    }

    @Override
    protected void onLocationUpdate(Location location) {
        //draw directions
        if(!showAll && !showAllInCategory && !directionsRequested){
            try {
                if(location != null){
                    directionsRequested = true;
                    fetchDirections(
                            location.getLatitude(),
                            location.getLongitude(),
                            Double.valueOf(item.latitude),
                            Double.valueOf(item.longitude),
                            "walking"
                    );
                }
                else{
                    LogUtils.error("location == null");
                }
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packs both coordinates and the mode into a string map for DirectionsTask. The listener draws
     * the route when the task delivers its coordinates.
     */
    private void fetchDirections(double userLat, double userLong, double destinationLat, double destinationLong, String transportType) {
        Map<String, String> conditions = new HashMap<String, String>();
        conditions.put("user_current_lat", String.valueOf(userLat));
        conditions.put("user_current_long", String.valueOf(userLong));
        conditions.put("destination_lat", String.valueOf(destinationLat));
        conditions.put("destination_long", String.valueOf(destinationLong));
        conditions.put("directions_mode", transportType);
        DirectionsTask task = new DirectionsTask(this);
        task.setListener(new DirectionsTask.DirectionsListener() {
            @Override
            public void onDirectionsReady(ArrayList coordinates) {
                drawRoute(coordinates);
            }
        });
        task.execute(conditions);
    }

    private void loadIntentData(Intent intent) {
        // showAll was already read in onCreate; only the other two modes read further extras here.
        if(showAll){
            setupTitleForAll();
        }
        else {
            showAllInCategory = intent.getBooleanExtra("showAllInCategory", false);
            if(showAllInCategory){
                loadCategory(intent);
            }
            else{
                loadSingleItem(intent);
            }
        }
    }

    /**
     * Each element is cast to LatLng and appended in order to form the polyline. With no map, the
     * route is dropped.
     */
    private void drawRoute(ArrayList directions) {
        if(map != null) {
            if (routeLine != null) {
                routeLine.remove();
            }
            PolylineOptions routeOptions = new PolylineOptions()
                    .width(8.0F)
                    .color(ColorUtils.getRedColor());
            for(int step = 0; step < directions.size(); step++){
                LatLng latLong = (LatLng) directions.get(step);
                routeOptions.add(latLong);
            }
            routeLine = map.addPolyline(routeOptions);
        }
    }

    private void loadCategory(Intent intent) {
        // Without a "category" extra the list is not one category's, and the title stays.
        int categoryIndex = intent.getIntExtra("category", -1);
        if (categoryIndex >= 0 && categoryIndex < DataManager.getInstance().getCardVoucherCategories().size()) {
            category = DataManager.getInstance().getCardVoucherCategories().get(categoryIndex);
            navigationBar.setTitle(category.title);
        }
        // Replaces the list cleared in onMapSetup with the one sent by PointCardsActivity.openMap.
        items = (ArrayList<?>)intent.getSerializableExtra("items");
    }

    private void loadSingleItem(Intent intent) {
        intent.getIntExtra("position", 0);
        // When the extra is missing, item stays null, the title is left unchanged and
        // addSingleMarker places nothing.
        item = (PointCard)intent.getSerializableExtra("item");
        if(item != null){
            navigationBar.setTitle(item.title);
        }
    }

    private void setupTitleForAll() {
        navigationBar.setTitle(getString(R.string.str_point_cards));
    }

    /**
     * Places a marker for every DataManager card, with the street on one snippet line and zip and
     * city on the next. The camera centres on the first marker at zoomDefault, and the info window
     * opens only when there is exactly one marker.
     */
    private void addAllMarkers(){
        if(map != null) {
            map.clear();
            int size = DataManager.getInstance().getPointCards().size();
            for (int i = 0; i < size; i++) {
                PointCard item = DataManager.getInstance().getPointCards().get(i);
                Marker marker = map.addMarker(new MarkerOptions()
                        .title(item.title)
                        .snippet(item.street + "\n" + item.zip + " " + item.city)
                        .position(new LatLng(
                                Double.valueOf(item.latitude),
                                Double.valueOf(item.longitude)))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location)));
                markers.add(marker);
            }
            if (markers.size() > 0) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(markers.get(0).getPosition().latitude, markers.get(0).getPosition().longitude), zoomDefault));
            }
            if (markers.size() == 1) {
                markers.get(0).showInfoWindow();
            }
        }
    }

    /**
     * Same placement as addAllMarkers but over the items passed in the intent, with a
     * comma-separated snippet.
     */
    private void addCategoryMarkers(){
        if(map != null) {
            map.clear();
            if(items != null){
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    PointCard item = (PointCard)items.get(i);
                    Marker marker = map.addMarker(new MarkerOptions()
                            .title(item.title)
                            .snippet(item.street + ", " + item.zip + ", " + item.city)
                            .position(new LatLng(
                                    Double.valueOf(item.latitude),
                                    Double.valueOf(item.longitude)))
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location)));
                    markers.add(marker);
                }
                if (markers.size() > 0) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(markers.get(0).getPosition().latitude, markers.get(0).getPosition().longitude), zoomDefault));
                }
                if (markers.size() == 1) {
                    markers.get(0).showInfoWindow();
                }
            }
        }
    }

    /**
     * Zooms to zoomClose on the card and opens its info window. Unparsable coordinates are caught,
     * so no marker is placed.
     */
    private void addSingleMarker(){
        if(map != null && item != null) {
            map.clear();
            try {
                Marker marker = map.addMarker(new MarkerOptions()
                        .title(item.title)
                        .snippet(item.street + ", " + item.zip + ", " + item.city)
                        .position(new LatLng(
                                Double.valueOf(item.latitude),
                                Double.valueOf(item.longitude)))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location)));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Double.valueOf(item.latitude), Double.valueOf(item.longitude)), zoomClose));
                marker.showInfoWindow();
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMarkerSelected(Marker marker) {

    }

    /**
     * A card matches only when its parsed coordinates equal lat and lon exactly and its title
     * equals addr. For example, a marker titled X at 48.2, 16.37 matches a card with latitude
     * "48.2", longitude "16.37" and title X. An empty string is returned when nothing matches or a
     * coordinate cannot be parsed.
     */
    @Override
    protected String getStationLogoUrl(String addr, double lat, double lon) {
        try {
            if (showAll) {
                int size = DataManager.getInstance().getPointCards().size();
                for (int i = 0; i < size; i++) {
                    PointCard item = DataManager.getInstance().getPointCards().get(i);
                    double itemLat = Double.valueOf(item.latitude);
                    double itemLong = Double.valueOf(item.longitude);
                    if (itemLat == lat && itemLong == lon && addr.equals(item.title)) {
                        return item.logoUrl;
                    }
                }
                return "";
            }
            else if(showAllInCategory) {
                if (items != null) {
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        PointCard item = (PointCard) items.get(i);
                        double itemLat =Double.valueOf(item.latitude);
                        double itemLong =Double.valueOf(item.longitude);
                        if (itemLat == lat && itemLong == lon && addr.equals(item.title)) {
                            return item.logoUrl;
                        }
                    }
                }
            }
            else {
                // Single-card mode returns the card's logo without comparing position or title.
                if (item != null) {
                    return item.logoUrl;
                }
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    //LIFECYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for onMapSetup, which reads the remaining extras.
        intent = getIntent();
        if(intent != null){
            showAll = intent.getBooleanExtra("showAll", false);
        }
    }
}
