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

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.views.ContentApp;
import at.evterel.travelshack.views.gallery.galleries.GalleryActivity;

/** Issue 8, galleries: the list or grid of the menu entry, one gallery, the image pager. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @After
    public void tearDown() {
        ContentApp.stop();
    }

    @Test
    public void severalGalleriesAreListedWithTitleTextAndPreviewsAndTheLoaderCloses() {
        MainGridMenuActivity menu = ContentApp.start();
        ListView list = galleries(menu);
        assertEquals(Arrays.asList("Terrace", "Evenings on the terrace.", "Kitchen videos", "Watch our cooks at work."),
                ContentApp.texts(list));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), previews(list.getChildAt(0)));
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE), previews(list.getChildAt(1)));
        StubBackend.await(() -> menu.getSupportFragmentManager().findFragmentByTag("dialogLoading") == null);
    }

    @Test
    public void oneGalleryShowsItsImageGrid() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
        MainGridMenuActivity menu = ContentApp.start("galleries", new JSONObject().put("1", data.getJSONObject("galleries").get("1")));
        ListView grid = galleries(menu);
        assertEquals(1, grid.getAdapter().getCount());
        ContentApp.tap(((ViewGroup) grid.getChildAt(0)).getChildAt(2));
        Intent image = ContentApp.started(menu, GalleryDetailsActivity.class);
        assertEquals(0, image.getIntExtra("currentGallery", -1));
        assertEquals(2, image.getIntExtra("position", -1));
    }

    @Test
    public void aFailedLoadClosesTheLoaderAndSaysWhy() {
        MainGridMenuActivity offline = ContentApp.start();
        ContentApp.offline();
        ContentApp.open(offline, "galleries");
        StubBackend.await(() -> offline.getSupportFragmentManager().findFragmentByTag("dialogLoading") == null);
        assertEquals("Please check your internet connection.", ContentApp.toast());
    }

    @Test
    public void aGalleryShowsImageRowsOpensTheTappedImageAndPlaysItsVideos() {
        MainGridMenuActivity menu = ContentApp.start();
        ListView list = galleries(menu);
        list.performItemClick(list.getChildAt(0), 0, 0);
        GalleryActivity gallery = ContentApp.follow(menu, GalleryActivity.class);
        ListView rows = gallery.findViewById(R.id.view_galleries_listView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getCount());
        ContentApp.tap(((ViewGroup) rows.getChildAt(0)).getChildAt(1));
        Intent image = ContentApp.started(gallery, GalleryDetailsActivity.class);
        assertEquals(0, image.getIntExtra("currentGallery", -1));
        assertEquals(1, image.getIntExtra("position", -1));

        list.performItemClick(list.getChildAt(1), 1, 1);
        GalleryActivity videos = ContentApp.follow(menu, GalleryActivity.class);
        rows = videos.findViewById(R.id.view_galleries_listView);
        shadowOf(Looper.getMainLooper()).idle();
        ContentApp.tap(((ViewGroup) rows.getChildAt(0)).getChildAt(0));
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertTrue(play.getData().toString().endsWith("/files/clip.mp4"));
    }

    @Test
    public void theImagePagerCountsSwipesShowsItsSlideshowAndHidesTipsAndBarWhenDue() {
        MainGridMenuActivity menu = ContentApp.start();
        galleries(menu);
        Intent intent = new Intent(menu, GalleryDetailsActivity.class).putExtra("currentGallery", 0).putExtra("position", 1);
        ActivityController<GalleryDetailsActivity> controller = Robolectric.buildActivity(GalleryDetailsActivity.class, intent).setup();
        GalleryDetailsActivity pagerScreen = controller.get();
        ViewPager pager = pagerScreen.findViewById(R.id.view_gallery_details_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(ContentApp.texts(pagerScreen.getWindow().getDecorView()).contains("Image 2 of 3"));
        pager.setCurrentItem(2);
        assertTrue(ContentApp.texts(pagerScreen.getWindow().getDecorView()).contains("Image 3 of 3"));

        View tips = pagerScreen.findViewById(R.id.view_gallery_details_tips_top);
        assertEquals(View.VISIBLE, tips.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StubBackend.await(() -> tips.getVisibility() == View.INVISIBLE);
        // the slideshow moves on every 7 s, from the last image to the first
        StubBackend.await(() -> pager.getCurrentItem() == 0);

        Configuration landscape = new Configuration(pagerScreen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        View bar = ((ViewGroup) pager.getParent().getParent()).getChildAt(0);
        assertEquals(View.GONE, bar.getVisibility());
        controller.pause();
    }

    /** Opens the galleries entry and returns its list once the galleries are in. */
    private static ListView galleries(MainGridMenuActivity menu) {
        ContentApp.open(menu, "galleries");
        ListView list = menu.findViewById(R.id.view_galleries_listView);
        StubBackend.await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    /** The visibility of a list row's three previews. */
    private static List<Integer> previews(View row) {
        return Arrays.asList(row.findViewById(R.id.view_galleries_listView_item_image_1).getVisibility(),
                row.findViewById(R.id.view_galleries_listView_item_image_2).getVisibility(),
                row.findViewById(R.id.view_galleries_listView_item_image_3).getVisibility());
    }
}
