/*
 * Robolectric tests for the location menu entry: a map screen with one marker per venue, a popup
 * for the first venue, and that venue's details screen. Location permissions are granted in setUp,
 * before any map is opened. The helper map waits until the popup address appears in the map's
 * texts, which shows the venues have loaded. The venue travels between screens as a JSON string in
 * the "jsonLocation" extra, from popup to details and on to the contact form.
 */
package at.evterel.travelshack.views.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.views.contact.ContactFormActivity;

/** Issue 9, locations: the map of the menu entry and the details of a venue. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Before
    public void setUp() {
        StubBackend.start();
        // Grants both location permissions up front so the map does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void theMapShowsAMarkerPerVenueAndOpensTheFirstOnesPopup() {
        MainGridMenuActivity menu = AppScreens.menu();
        View map = map(menu);
        List<String> texts = AppScreens.texts(map);
        // The texts come in a fixed order: a header with centre and zoom, one marker line per
        // venue, then the popup with the first venue's name and its address on two lines.
        assertEquals(Arrays.asList("Map \u00B7 48.20820, 16.37380 \u00B7 zoom 12", "\u25CF Riverside Corner",
                "\u25CF Riverside Market Hall", "Riverside Corner", "Quay Road 12\n1010 Sample City"), texts);
        // The venues can be on screen before the loader closes, so the loader is awaited on its
        // own.
        StubBackend.await(() -> !AppScreens.loading(menu));
    }

    @Test
    public void aFailedLoadSaysWhyAndClosesTheLoader() {
        MainGridMenuActivity menu = AppScreens.menu();
        // Going offline after the menu exists makes only the location load fail.
        AppScreens.offline();
        AppScreens.openMenu(menu, "location");
        StubBackend.await(() -> !AppScreens.loading(menu));
        assertEquals("Please check your internet connection.", AppScreens.toast());
    }

    @Test
    public void thePopupOpensTheVenuesDetailsWithRouteAndRequest() throws Exception {
        MainGridMenuActivity menu = AppScreens.menu();
        View map = map(menu);
        // The tap goes to the logo's parent, the popup container, since that view handles the
        // click.
        AppScreens.tap((View) map.findViewById(R.id.popup_station_logo).getParent());
        Intent intent = AppScreens.started(menu, LocationDetailsActivity.class);
        assertEquals("Riverside Corner", new JSONObject(intent.getStringExtra("jsonLocation")).getString("name"));
        // The details screen is built from the captured intent, so it reads the same JSON the
        // popup sent.
        LocationDetailsActivity details = Robolectric.buildActivity(LocationDetailsActivity.class, intent).setup().get();
        List<String> texts = AppScreens.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Riverside Corner",
                "Our first house by the river, with a terrace.\nEmail: corner@example.com", "Quay Road 12, 1010 Sample City, Austria",
                "Mon-Sat 10:00-23:00, Sun 10:00-18:00")));

        AppScreens.tap(details.findViewById(R.id.activity_location_details_btn_route));
        Intent route = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route link passes the coordinates as numbers, so trailing zeros fall away: 48.20820
        // in the header becomes 48.2082 here.
        assertEquals("http://maps.google.com/maps?daddr=48.2082,16.3738", route.getDataString());
        AppScreens.tap(details.findViewById(R.id.activity_location_details_btn_request));
        Intent request = AppScreens.started(details, ContactFormActivity.class);
        // The request button forwards the venue to the contact form; its id "1" confirms it is the
        // same venue.
        assertEquals("1", new JSONObject(request.getStringExtra("jsonLocation")).getString("id"));
    }

    /** Opens the location entry and returns the map once it shows the venues. */
    private static View map(MainGridMenuActivity menu) {
        // The fragment returned by openMenu supplies the map's root view.
        View map = AppScreens.openMenu(menu, "location").getView();
        StubBackend.await(() -> AppScreens.texts(map).contains("Quay Road 12\n1010 Sample City"));
        return map;
    }
}
