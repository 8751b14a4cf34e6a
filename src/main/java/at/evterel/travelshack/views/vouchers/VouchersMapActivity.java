/*
 * Shows vouchers on a Google map in one of three modes. These are every voucher from DataManager
 * ("showAll", read in onCreate), one category's list passed in the "items" extra
 * ("showAllInCategory"), or a single voucher passed as "item". onMapSetup resets the marker and
 * item lists, reads the remaining extras through handleIntent and draws the markers for the chosen
 * mode. Only in single-voucher mode does the first non-null location update request a walking
 * route, which drawRoute paints as a red polyline. getStationLogoUrl finds a logo by matching name
 * and exact coordinates against the mode's vouchers.
 */
package at.evterel.travelshack.views.vouchers;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.model2.Voucher;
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

public class VouchersMapActivity extends MapBaseActivity {

    /**
     * Read once in onCreate and checked before any other mode.
     */
    private boolean showAll = false;
    /**
     * Read in handleIntent, and only when showAll is false.
     */
    private boolean showAllInCategory = false;

    // map
    private ArrayList<Marker> poiMarkers = new ArrayList<>();

    // current selected category
    private Category category;

    /**
     * Category-mode list from the "items" extra; its entries are cast to Voucher on use.
     */
    private ArrayList<?> items = null;
    /**
     * Single-mode voucher from the "item" extra; it stays null in the list modes.
     */
    private Voucher item = null;

    private Intent intent = null;

    /**
     * The route currently on the map, kept so that a new route can replace it.
     */
    private Polyline routeLine = null;
    /**
     * Set before the request is made, so location updates trigger at most one directions request,
     * even if that request fails.
     */
    private boolean routeRequested = false;

    @Override
    protected int getMapFragmentId() {
        return R.id.view_location_map_holder;
    }

    @Override
    protected void onMapAvailable(GoogleMap googleMap) {}

    @Override
    protected int getLayoutResId() {
        return R.layout.view_location;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_vouchers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        if (intent != null)
            showAll = intent.getBooleanExtra("showAll", false);
    }

    /**
     * In showAll and category mode, a voucher matches only when its parsed latitude and longitude
     * equal the given values exactly and its name is equal. Single mode returns the one voucher's
     * logo without checking. An unparsable coordinate ends the search, and no match, no item or a
     * parse failure all give "".
     */
    @Override
    protected String getStationLogoUrl(String stationName, double stationLat, double stationLong) {
        try {
            if (showAll) {
                int count = DataManager.getInstance().getVouchers().size();
                for (int i = 0; i < count; i++) {
                    Voucher voucher = DataManager.getInstance().getVouchers().get(i);
                    double voucherLat = Double.valueOf(voucher.latitude);
                    double voucherLng = Double.valueOf(voucher.longitude);
                    if (voucherLat == stationLat && voucherLng == stationLong && stationName.equals(voucher.name)) {
                        return voucher.logoUrl;
                    }
                }
            } else if (showAllInCategory) {
                if (items != null) {
                    int count = items.size();
                    for (int i = 0; i < count; i++) {
                        Voucher voucher = (Voucher) items.get(i);
                        double voucherLat = Double.valueOf(voucher.latitude);
                        double voucherLng = Double.valueOf(voucher.longitude);
                        if (voucherLat == stationLat && voucherLng == stationLong && stationName.equals(voucher.name)) {
                            return voucher.logoUrl;
                        }
                    }
                }
            } else {
                if (item != null) {
                    return item.logoUrl;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return "";
    }

    private void requestDirections(double userLat, double userLong, double itemLat, double itemLong, String directionsMode) {
        // The directions task receives the positions as strings under these keys, together with
        // the travel mode.
        HashMap<String, String> params = new HashMap<>();

        params.put("user_current_lat", String.valueOf(userLat));
        params.put("user_current_long", String.valueOf(userLong));
        params.put("destination_lat", String.valueOf(itemLat));
        params.put("destination_long", String.valueOf(itemLong));
        params.put("directions_mode", directionsMode);

        DirectionsTask directionsTask = new DirectionsTask(VouchersMapActivity.this);
        directionsTask.setListener(new DirectionsTask.DirectionsListener() {
            @Override
            public void onDirectionsReady(ArrayList waypoints) {
                drawRoute(waypoints);
            }
        });
        // The task runs asynchronously; its listener draws the returned waypoints when they
        // arrive.
        directionsTask.execute(params);
    }

    /**
     * Replaces any earlier route with an 8 px red polyline through the waypoints in order, each
     * expected to be a LatLng. It does nothing while the map is not ready.
     */
    private void drawRoute(ArrayList waypoints) {
        if (map != null) {
            // Remove previous route
            if (routeLine != null)
                routeLine.remove();

            PolylineOptions routeOptions = new PolylineOptions()
                    .width(8.0F)
                    .color(ColorUtils.getRedColor());

            // Add all waypoints
            for (int i = 0; i < waypoints.size(); i++) {
                routeOptions.add((LatLng) waypoints.get(i));
            }

            // Add the route polyline to the map
            routeLine = map.addPolyline(routeOptions);
        }
    }

    @Override
    protected void onLocationUpdate(Location userLocation) {
        // Routing applies only to a single voucher; both list modes ignore location updates.
        if (showAll || showAllInCategory) {
            return;
        }

        // Request directions only once
        if (routeRequested) {
            return;
        }

        if (userLocation != null) {
            try {
                // Set first, so a parse failure on the voucher's coordinates still stops further
                // attempts.
                routeRequested = true;
                requestDirections(
                        userLocation.getLatitude(),
                        userLocation.getLongitude(),
                        Double.valueOf(item.latitude),
                        Double.valueOf(item.longitude),
                        "walking");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.error("location == null");
        }
    }

    @Override
    protected void onMarkerSelected(Marker marker) {}

    private void handleIntent(Intent intent) {
        if (showAll) {
            setupTitleForAll();
        } else {
            // Read here rather than in onCreate, so its value is known only after onMapSetup has
            // called this method.
            showAllInCategory = intent.getBooleanExtra("showAllInCategory", false);

            if (showAllInCategory) {
                loadCategory(intent);
            } else {
                loadSingleVoucher(intent);
            }
        }
    }

    private void loadCategory(Intent intent) {
        // Without a "category" extra the list is not one category's, and the title stays.
        int categoryIndex = intent.getIntExtra("category", -1);
        // The title is set only for an index inside the category list; otherwise it keeps its
        // earlier text.
        if (categoryIndex >= 0 && categoryIndex < DataManager.getInstance().getCardVoucherCategories().size()) {
            category = DataManager.getInstance().getCardVoucherCategories().get(categoryIndex);
            navigationBar.setTitle(category.title);
        }
        // items is replaced by the deserialized list from the extra, which is null if the extra is
        // absent; showCategoryMarkers then draws nothing.
        items = (ArrayList<?>) intent.getSerializableExtra("items");
    }

    private void loadSingleVoucher(Intent intent) {
        intent.getIntExtra("position", 0);
        item = (Voucher) intent.getSerializableExtra("item");
        // The title follows the voucher's name when a voucher was passed.
        if (item != null)
            navigationBar.setTitle(item.name);
    }

    private void setupTitleForAll() {
        navigationBar.setTitle(getString(R.string.str_vouchers));
    }

    private void showAllMarkers() {
        if (map != null) {
            // map.clear removes earlier markers and any route line; poiMarkers itself is emptied
            // separately in onMapSetup.
            map.clear();

            int count = DataManager.getInstance().getVouchers().size();
            for (int i = 0; i < count; i++) {
                Voucher voucher = DataManager.getInstance().getVouchers().get(i);
                // Coordinates are stored as strings and parsed with Double.valueOf for each
                // marker; the snippet puts the street on one line and zip and city on the next.
                Marker marker = map.addMarker(new MarkerOptions()
                        .title(voucher.name)
                        .snippet(voucher.street + "\n" + voucher.zip + " " + voucher.city)
                        .position(new LatLng(Double.valueOf(voucher.latitude), Double.valueOf(voucher.longitude)))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location)));
                poiMarkers.add(marker);
            }

            // The camera centers on the first marker at zoomDefault. The info window opens on its
            // own only when there is exactly one marker, for example a category with a single
            // voucher.
            if (poiMarkers.size() > 0)
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiMarkers.get(0).getPosition().latitude, poiMarkers.get(0).getPosition().longitude), zoomDefault));

            if (poiMarkers.size() == 1)
                poiMarkers.get(0).showInfoWindow();
        }
    }

    private void showCategoryMarkers() {
        if (map != null) {
            map.clear();

            if (items != null) {
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    Voucher tmpItem = (Voucher) items.get(i);
                    // Category snippets stay on one line, separated by commas, unlike the two-line
                    // snippet in showAllMarkers.
                    Marker marker = map.addMarker(new MarkerOptions()
                            .title(tmpItem.name)
                            .snippet(tmpItem.street + ", " + tmpItem.zip + ", " + tmpItem.city)
                            .position(new LatLng(Double.valueOf(tmpItem.latitude), Double.valueOf(tmpItem.longitude)))
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location)));
                    poiMarkers.add(marker);
                }

                if (poiMarkers.size() > 0)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiMarkers.get(0).getPosition().latitude, poiMarkers.get(0).getPosition().longitude), zoomDefault));

                if (poiMarkers.size() == 1)
                    poiMarkers.get(0).showInfoWindow();
            }
        }
    }

    private void showSingleMarker() {
        if (map != null && item != null) {
            map.clear();

            try {
                Marker marker = map.addMarker(new MarkerOptions()
                        .title(item.name)
                        .snippet(item.street + ", " + item.zip + ", " + item.city)
                        .position(new LatLng(Double.valueOf(item.latitude), Double.valueOf(item.longitude)))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location)));

                // Single mode zooms to zoomClose and opens the info window right away; a
                // coordinate that does not parse leaves the cleared map empty.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(item.latitude), Double.valueOf(item.longitude)), zoomClose));

                marker.showInfoWindow();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMapSetup() {
        // Both lists are reset before each setup so that a repeated setup does not keep markers or
        // items from an earlier pass.
        if (poiMarkers == null)
            poiMarkers = new ArrayList<>();
        else
            poiMarkers.clear();

        if (items == null)
            items = new ArrayList<>();
        else
            items.clear();

        // Without an intent no mode is read and the map stays empty.
        if (intent != null) {
            handleIntent(intent);

            // The mode flags set in onCreate and handleIntent pick exactly one marker method.
            if (showAll) {
                showAllMarkers();
            } else if(showAllInCategory) {
                showCategoryMarkers();
            } else {
                showSingleMarker();
            }
        }
    }

}
