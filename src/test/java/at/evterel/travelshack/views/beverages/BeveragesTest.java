/*
 * Tests the beverages entry of the main menu, driven through the AppScreens helpers against the
 * stub backend. They cover the category list with its counts and pull-to-refresh, a category's
 * beverages with descriptions that expand on tap, and the PDF category, which is saved under the
 * external files directory and reused on a second open. withCategories loads categories and
 * beverages through DataManager and trims the category list before the menu entry opens, so the
 * menu sees only the kept categories. The failure tests either go offline or point the PDF link at
 * a missing file, then check the toast and that the loader closes.
 */
package at.evterel.travelshack.views.beverages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.beverages.beveragelist.BeveragesActivity;
import at.evterel.travelshack.views.beverages.beveragepdf.BeveragePdfActivity;

/** Issue 10, beverages: the menu entry, the beverages of a category, the PDF list, and the branches. */
@RunWith(RobolectricTestRunner.class)
public class BeveragesTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test talks to the stub backend.
        StubBackend.start();
    }

    @Test
    public void theMenuEntryListsTheCategoriesAndRefreshes() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "beverages");
        AppScreens.row(menu, "Soft drinks (2)");
        View list = menu.findViewById(R.id.view_swipe_refresh_recycler_view_list);
        // Each category shows its title with its beverage count, here two soft drinks and one
        // wine; the PDF category shows only its title.
        assertEquals(Arrays.asList("Soft drinks (2)", "Wine (1)", "Drinks list (PDF)"), AppScreens.texts(list));
        assertFalse(AppScreens.loading(menu));

        // After a pull the test waits until the layout stops refreshing and expects the same three
        // rows; a refresh that appended instead of replacing would show six.
        SwipeRefreshLayout refresh = menu.findViewById(R.id.view_swipe_refresh_recycler_view_refresh_layout);
        AppScreens.pull(refresh);
        StubBackend.await(() -> !refresh.isRefreshing());
        assertEquals(Arrays.asList("Soft drinks (2)", "Wine (1)", "Drinks list (PDF)"), AppScreens.texts(list));
    }

    @Test
    public void aCategoryShowsItsBeveragesAndATapExpandsTheDescription() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "beverages");
        AppScreens.tap(AppScreens.row(menu, "Wine (1)"));
        // Robolectric only records started activities, so the test takes the recorded intent and
        // builds BeveragesActivity from it itself.
        Intent intent = AppScreens.started(menu, BeveragesActivity.class);

        BeveragesActivity beverages = Robolectric.buildActivity(BeveragesActivity.class, intent).setup().get();
        RecyclerView list = beverages.findViewById(R.id.view_meals_recycler_view);
        // A collapsed row shows only name and price; tapping the first row adds its description as
        // a third text.
        assertEquals(Arrays.asList("House red wine", "4.80"), AppScreens.texts(list));
        AppScreens.tap(list.getChildAt(0));
        assertEquals(Arrays.asList("House red wine", "4.80", "By the glass, 0.125 l."), AppScreens.texts(list));
        // The category title taken from the intent must appear somewhere in the activity's window.
        assertTrue(AppScreens.texts(beverages.getWindow().getDecorView()).contains("Wine"));
    }

    @Test
    public void thePdfCategoryIsDownloadedOnceAndShown() throws Exception {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "beverages");
        AppScreens.tap(AppScreens.row(menu, "Drinks list (PDF)"));
        Intent intent = AppScreens.started(menu, BeveragePdfActivity.class);

        BeveragePdfActivity pdf = Robolectric.buildActivity(BeveragePdfActivity.class, intent).setup().get();
        AppScreens.awaitLoaded(pdf);
        // The download is expected under the "Travelshack" external files directory as menu.pdf,
        // byte for byte equal to the stub server's file.
        File file = new File(pdf.getExternalFilesDir("Travelshack"), "menu.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/menu.pdf").toPath()), Files.readAllBytes(file.toPath()));

        // the second open shows the file on disk
        assertTrue(file.setLastModified(1000000000L));
        BeveragePdfActivity again = Robolectric.buildActivity(BeveragePdfActivity.class, intent).setup().get();
        AppScreens.awaitLoaded(again);
        // The last-modified time was set to a fixed value before the second open; a new download
        // would rewrite the file and move that time, so an unchanged value shows the file on disk
        // was reused.
        assertEquals(1000000000L, file.lastModified());
    }

    @Test
    public void oneCategoryWithAPdfLinkShowsThePdfInline() {
        // Keeping only category 3, the PDF category, makes the menu show the PDFView inline
        // instead of a list, with the file downloaded to the same place.
        MainGridMenuActivity menu = withCategories("3");
        AppScreens.openMenu(menu, "beverages");
        AppScreens.awaitLoaded(menu);
        assertTrue(menu.findViewById(R.id.view_meals_pdf_pdf_view) instanceof PDFView);
        assertTrue(new File(menu.getExternalFilesDir("Travelshack"), "menu.pdf").isFile());
    }

    @Test
    public void oneCategoryShowsItsBeveragesDirectly() {
        // With only category 1 kept, the menu skips the category list; the expected rows are all
        // three beverages loaded, name then price for each.
        MainGridMenuActivity menu = withCategories("1");
        AppScreens.openMenu(menu, "beverages");
        View row = AppScreens.row(menu, "Lemonade");
        // The cast relies on AppScreens.row returning the item view, whose parent is the list.
        RecyclerView list = (RecyclerView) row.getParent();
        assertEquals(Arrays.asList("Lemonade", "3.20", "Apple juice", "2.90", "House red wine", "4.80"), AppScreens.texts(list));
        AppScreens.tap(list.getChildAt(0));
        assertTrue(AppScreens.texts(list).contains("Homemade, 0.4 l."));
    }

    @Test
    public void aDescriptionOpenedAfterAnotherWasClosedShowsInFull() {
        MainGridMenuActivity menu = withCategories("1");
        AppScreens.openMenu(menu, "beverages");
        // Opening Lemonade, closing it, then opening Apple juice; one second of main-looper time
        // lets the expand and collapse run out before the height is measured, and a height of at
        // least one line shows the description was not left collapsed.
        AppScreens.tap(AppScreens.row(menu, "Lemonade"));
        AppScreens.tap(AppScreens.row(menu, "Lemonade"));
        AppScreens.tap(AppScreens.row(menu, "Apple juice"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView description = AppScreens.row(menu, "Apple juice").findViewById(R.id.view_beverages_list_item_description);
        assertTrue(description.getHeight() >= description.getLineHeight());
    }

    @Test
    public void aFailedPdfDownloadSaysSoClosesTheLoaderAndLeavesNoFile() {
        MainGridMenuActivity menu = withCategories("3");
        // withCategories left only the PDF category, so index 0 is that category; renaming its
        // file to missing.pdf makes the download fail.
        Category pdf = DataManager.getInstance().getBeverageCategories().get(0);
        pdf.pdfUrl = pdf.pdfUrl.replace("menu.pdf", "missing.pdf");
        AppScreens.openMenu(menu, "beverages");
        StubBackend.await(() -> "The connection timed out".equals(AppScreens.toast()));
        StubBackend.await(() -> !AppScreens.loading(menu));
        // A failed download must not leave a partial file behind.
        assertFalse(new File(menu.getExternalFilesDir("Travelshack"), "missing.pdf").exists());
    }

    @Test
    public void thePdfListOfflineClosesItsLoaderAndSaysWhy() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "beverages");
        AppScreens.tap(AppScreens.row(menu, "Drinks list (PDF)"));
        Intent intent = AppScreens.started(menu, BeveragePdfActivity.class);
        // Going offline after the intent is captured but before the PDF activity is built makes
        // only the download fail.
        AppScreens.offline();
        AppScreens.awaitLoaded(Robolectric.buildActivity(BeveragePdfActivity.class, intent).setup().get());
        assertEquals("Please check your internet connection.", AppScreens.toast());
    }

    @Test
    public void withoutNetworkTheLoaderClosesAndTheErrorShows() {
        MainGridMenuActivity menu = AppScreens.menu();
        // Going offline before the entry opens makes the category load itself fail.
        AppScreens.offline();
        AppScreens.openMenu(menu, "beverages");
        AppScreens.awaitLoaded(menu);
        assertEquals("Please check your internet connection.", AppScreens.toast());
    }

    /** The app started with the server's beverages loaded, then only the categories with these ids kept. */
    private static MainGridMenuActivity withCategories(String... ids) {
        MainGridMenuActivity menu = AppScreens.menu();
        DataManager.getInstance().loadBeverageCategories();
        DataManager.getInstance().loadBeverages();
        // Both loads run asynchronously; waiting for three categories and three beverages ensures
        // they finished, otherwise a late answer could bring back the removed categories.
        StubBackend.await(() -> DataManager.getInstance().getBeverageCategories().size() == 3
                && DataManager.getInstance().getBeverages().size() == 3);
        // Keeps only categories whose id is among ids; this runs before openMenu, so the menu
        // entry builds from the trimmed list.
        DataManager.getInstance().getBeverageCategories().removeIf(category -> !Arrays.asList(ids).contains(category.id));
        return menu;
    }
}
