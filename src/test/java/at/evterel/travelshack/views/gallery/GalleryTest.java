/*
 * Robolectric tests for the galleries menu entry, run against a stub backend started before each
 * test. Each test opens the entry from the grid menu and waits until the list or grid is filled.
 * It then checks row texts, which previews are visible, the intents that taps start, and the
 * behaviour of the image pager. The helper galleries waits until every row is laid out, so the
 * index-based getChildAt calls that follow reach real rows. Tests that reshape the served JSON
 * call StubBackend.serve before AppScreens.menu().
 */
package at.evterel.travelshack.views.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.views.gallery.galleries.GalleryActivity;

/** Issue 8, galleries: the list or grid of the menu entry, one gallery, the image pager. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() {
        // Each test gets a freshly started stub backend, so JSON reshaped by serve in one test
        // does not carry into the next.
        StubBackend.start();
    }

    @Test
    public void severalGalleriesAreListedWithTitleTextAndPreviewsAndTheLoaderCloses() {
        MainGridMenuActivity menu = AppScreens.menu();
        ListView list = galleries(menu);
        // The texts alternate title and description per row, so these four strings come from two
        // galleries.
        assertEquals(Arrays.asList("Terrace", "Evenings on the terrace.", "Kitchen videos", "Watch our cooks at work."),
                AppScreens.texts(list));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), previews(list.getChildAt(0)));
        // The second gallery shows only two previews and hides the third slot entirely (GONE),
        // where the first gallery fills all three.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE), previews(list.getChildAt(1)));
        // The loader is checked only after the rows are in, and is awaited rather than asserted,
        // since it may close a little later.
        StubBackend.await(() -> !AppScreens.loading(menu));
    }

    @Test
    public void oneGalleryShowsItsImageGrid() {
        // Replaces the galleries object with one that holds only the entry keyed "1", so the entry
        // shows that single gallery's image grid instead of the gallery list.
        StubBackend.serve(data -> data.put("galleries", new JSONObject().put("1", data.getJSONObject("galleries").get("1"))));
        MainGridMenuActivity menu = AppScreens.menu();
        ListView grid = galleries(menu);
        assertEquals(1, grid.getAdapter().getCount());
        // The third tile of the only row is tapped, so the started intent must carry gallery 0 and
        // image position 2.
        AppScreens.tap(((ViewGroup) grid.getChildAt(0)).getChildAt(2));
        Intent image = AppScreens.started(menu, GalleryDetailsActivity.class);
        assertEquals(0, image.getIntExtra("currentGallery", -1));
        assertEquals(2, image.getIntExtra("position", -1));
    }

    @Test
    public void aVideoGalleryWithAnEmptyVideosObjectIsListedWithoutPreviews() {
        // Gallery "2" keeps its entry but gets an empty videos object. The list must still hold
        // two rows, with all three preview slots of the second row gone.
        StubBackend.serve(data -> data.getJSONObject("galleries").getJSONObject("2").put("videos", new JSONObject()));
        MainGridMenuActivity menu = AppScreens.menu();
        ListView list = galleries(menu);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), previews(list.getChildAt(1)));
    }

    @Test
    public void aFailedLoadClosesTheLoaderAndSaysWhy() {
        // The menu is built while online and the network is cut afterwards, so only the galleries
        // load fails.
        MainGridMenuActivity offline = AppScreens.menu();
        AppScreens.offline();
        AppScreens.openMenu(offline, "galleries");
        StubBackend.await(() -> !AppScreens.loading(offline));
        assertEquals("Please check your internet connection.", AppScreens.toast());
    }

    @Test
    public void aGalleryShowsImageRowsOpensTheTappedImageAndPlaysItsVideos() {
        MainGridMenuActivity menu = AppScreens.menu();
        ListView list = galleries(menu);
        // Opens the first gallery. The two trailing arguments are the item position and id, both
        // 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        GalleryActivity gallery = AppScreens.follow(menu, GalleryActivity.class);
        ListView rows = gallery.findViewById(R.id.view_galleries_listView);
        // Runs pending main-looper work so the gallery's own rows are laid out before the adapter
        // count and child views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getCount());
        // The second tile in the first row maps to position 1 in gallery 0.
        AppScreens.tap(((ViewGroup) rows.getChildAt(0)).getChildAt(1));
        Intent image = AppScreens.started(gallery, GalleryDetailsActivity.class);
        assertEquals(0, image.getIntExtra("currentGallery", -1));
        assertEquals(1, image.getIntExtra("position", -1));

        // The second list row is the video gallery. Tapping its first tile hands the clip to an
        // outside player through a typed view intent rather than opening the image pager.
        list.performItemClick(list.getChildAt(1), 1, 1);
        GalleryActivity videos = AppScreens.follow(menu, GalleryActivity.class);
        rows = videos.findViewById(R.id.view_galleries_listView);
        shadowOf(Looper.getMainLooper()).idle();
        AppScreens.tap(((ViewGroup) rows.getChildAt(0)).getChildAt(0));
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertTrue(play.getData().toString().endsWith("/files/clip.mp4"));
    }

    @Test
    public void theImagePagerCountsSwipesShowsItsSlideshowAndHidesTipsAndBarWhenDue() {
        MainGridMenuActivity menu = AppScreens.menu();
        // Only loads the galleries so the pager has data; the returned list is not needed.
        galleries(menu);
        // The pager screen is built straight from an intent with gallery 0 and zero-based position
        // 1, so its one-based counter must read "Image 2 of 3".
        Intent intent = new Intent(menu, GalleryDetailsActivity.class).putExtra("currentGallery", 0).putExtra("position", 1);
        ActivityController<GalleryDetailsActivity> controller = Robolectric.buildActivity(GalleryDetailsActivity.class, intent).setup();
        GalleryDetailsActivity pagerScreen = controller.get();
        ViewPager pager = pagerScreen.findViewById(R.id.view_gallery_details_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppScreens.texts(pagerScreen.getWindow().getDecorView()).contains("Image 2 of 3"));
        // Moving to index 2 updates the counter to the last image, "Image 3 of 3".
        pager.setCurrentItem(2);
        assertTrue(AppScreens.texts(pagerScreen.getWindow().getDecorView()).contains("Image 3 of 3"));

        View tips = pagerScreen.findViewById(R.id.view_gallery_details_tips_top);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // Advances the main looper two seconds. The top tips are then expected to become
        // INVISIBLE, not GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StubBackend.await(() -> tips.getVisibility() == View.INVISIBLE);
        // the slideshow moves on every 7 s, from the last image to the first
        StubBackend.await(() -> pager.getCurrentItem() == 0);

        Configuration landscape = new Configuration(pagerScreen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Passes a landscape configuration to the running activity. The bar, the first child of
        // the pager's grandparent, must then be GONE.
        controller.configurationChange(landscape);
        View bar = ((ViewGroup) pager.getParent().getParent()).getChildAt(0);
        assertEquals(View.GONE, bar.getVisibility());
        controller.pause();
    }

    /** Opens the galleries entry and returns its list once the galleries are in. */
    private static ListView galleries(MainGridMenuActivity menu) {
        AppScreens.openMenu(menu, "galleries");
        // the list or grid is made when the galleries arrive
        StubBackend.await(() -> {
            ListView list = menu.findViewById(R.id.view_galleries_listView);
            // The wait ends only once an adapter is set and every adapter item has a laid-out
            // child view, so callers can index rows with getChildAt.
            return list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount();
        });
        // The list is looked up again because the one found inside the lambda is local to that
        // lambda.
        return menu.findViewById(R.id.view_galleries_listView);
    }

    /** The visibility of a list row's three previews. */
    private static List<Integer> previews(View row) {
        // Returns visibilities in preview order 1, 2, 3, matching the lists that the tests assert.
        return Arrays.asList(row.findViewById(R.id.view_galleries_listView_item_image_1).getVisibility(),
                row.findViewById(R.id.view_galleries_listView_item_image_2).getVisibility(),
                row.findViewById(R.id.view_galleries_listView_item_image_3).getVisibility());
    }
}
