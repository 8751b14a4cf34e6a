/*
 * Robolectric tests for the meals menu entry, the meals screen of one category, the PDF menu, and
 * the branches taken when only one category is left. The stub backend serves three categories.
 * withCategories loads categories and meals through DataManager, waits for three of each, and
 * trims the shared category list before the entry opens. With one plain category left, its meals
 * show directly; with only the PDF category left, the PDF shows inline. Downloads go to the app's
 * external "Travelshack" folder and must leave no file behind when they fail.
 */
package at.evterel.travelshack.views.meals;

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
import at.evterel.travelshack.views.meals.mealslist.MealsActivity;
import at.evterel.travelshack.views.meals.pdf.PdfActivity;

/** Issue 10, meals: the menu entry, the meals of a category, the PDF menu, and the branches. */
@RunWith(RobolectricTestRunner.class)
public class MealsTest {

    @Before
    public void setUp() {
        // A fresh stub backend per test serves the full data again, undoing any change made by
        // withCategories.
        StubBackend.start();
    }

    @Test
    public void theMenuEntryListsTheCategoriesAndRefreshes() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "meals");
        // Finds the row with this text, which also shows the categories have loaded; the number in
        // brackets is the category's meal count.
        AppScreens.row(menu, "Starters (2)");
        View list = menu.findViewById(R.id.view_swipe_refresh_recycler_view_list);
        assertEquals(Arrays.asList("Starters (2)", "Main courses (1)", "Lunch menu (PDF)"), AppScreens.texts(list));
        // Once the rows are present the loader must already be closed, so this is asserted without
        // waiting.
        assertFalse(AppScreens.loading(menu));

        SwipeRefreshLayout refresh = menu.findViewById(R.id.view_swipe_refresh_recycler_view_refresh_layout);
        // After a pull-to-refresh the test waits for the spinner to stop, then expects the same
        // three rows again.
        AppScreens.pull(refresh);
        StubBackend.await(() -> !refresh.isRefreshing());
        assertEquals(Arrays.asList("Starters (2)", "Main courses (1)", "Lunch menu (PDF)"), AppScreens.texts(list));
    }

    @Test
    public void aCategoryShowsItsMealsAndATapExpandsTheDescription() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "meals");
        AppScreens.tap(AppScreens.row(menu, "Main courses (1)"));
        Intent intent = AppScreens.started(menu, MealsActivity.class);

        // The meals screen is built from the intent captured from the menu, so it shows the tapped
        // category.
        MealsActivity meals = Robolectric.buildActivity(MealsActivity.class, intent).setup().get();
        RecyclerView list = meals.findViewById(R.id.view_meals_recycler_view);
        assertEquals(Arrays.asList("Grilled chicken", "12.40"), AppScreens.texts(list));
        // Tapping a meal adds its description below the name and price; before the tap only those
        // two texts are shown.
        AppScreens.tap(list.getChildAt(0));
        assertEquals(Arrays.asList("Grilled chicken", "12.40", "With roast potatoes and vegetables."), AppScreens.texts(list));
        // The category name is the screen's title, outside the list.
        assertTrue(AppScreens.texts(meals.getWindow().getDecorView()).contains("Main courses"));
    }

    @Test
    public void thePdfCategoryIsDownloadedOnceAndShown() throws Exception {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "meals");
        AppScreens.tap(AppScreens.row(menu, "Lunch menu (PDF)"));
        Intent intent = AppScreens.started(menu, PdfActivity.class);

        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        AppScreens.awaitLoaded(pdf);
        File file = new File(pdf.getExternalFilesDir("Travelshack"), "menu.pdf");
        // The saved file must match the stub server's source file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/menu.pdf").toPath()), Files.readAllBytes(file.toPath()));

        // the second open shows the file on disk
        assertTrue(file.setLastModified(1000000000L));
        PdfActivity again = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        AppScreens.awaitLoaded(again);
        assertEquals(1000000000L, file.lastModified());
    }

    @Test
    public void oneCategoryWithAPdfLinkShowsThePdfInline() {
        // Keeps only category "3", the PDF one, so the menu shows the PDF inline instead of a
        // category list.
        MainGridMenuActivity menu = withCategories("3");
        AppScreens.openMenu(menu, "meals");
        AppScreens.awaitLoaded(menu);
        assertTrue(menu.findViewById(R.id.view_meals_pdf_pdf_view) instanceof PDFView);
        assertTrue(new File(menu.getExternalFilesDir("Travelshack"), "menu.pdf").isFile());
    }

    @Test
    public void oneCategoryShowsItsMealsDirectly() {
        // Keeps only category "1", so the entry skips the category list and shows the meals in a
        // list.
        MainGridMenuActivity menu = withCategories("1");
        AppScreens.openMenu(menu, "meals");
        View row = AppScreens.row(menu, "Soup of the day");
        // The list is the row's parent, since no view id is looked up for it here.
        RecyclerView list = (RecyclerView) row.getParent();
        assertEquals(Arrays.asList("Soup of the day", "4.50", "Garden salad", "6.90", "Grilled chicken", "12.40"), AppScreens.texts(list));
        AppScreens.tap(list.getChildAt(0));
        assertTrue(AppScreens.texts(list).contains("Ask us for today's soup."));
    }

    @Test
    public void aDescriptionOpenedAfterAnotherWasClosedShowsInFull() {
        MainGridMenuActivity menu = withCategories("1");
        AppScreens.openMenu(menu, "meals");
        AppScreens.tap(AppScreens.row(menu, "Soup of the day"));
        // The second tap closes the soup description again, before the salad's opens.
        AppScreens.tap(AppScreens.row(menu, "Soup of the day"));
        AppScreens.tap(AppScreens.row(menu, "Garden salad"));
        // Idling one second lets the expand animation finish before the height is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView description = AppScreens.row(menu, "Garden salad").findViewById(R.id.view_meals_list_item_description);
        // A fully shown description is at least one text line tall; a collapsed or cut-off view
        // would be shorter.
        assertTrue(description.getHeight() >= description.getLineHeight());
    }

    @Test
    public void aFailedPdfDownloadSaysSoClosesTheLoaderAndLeavesNoFile() {
        MainGridMenuActivity menu = withCategories("3");
        // After withCategories("3") the PDF category is the only entry, so index 0 is that
        // category.
        Category pdf = DataManager.getInstance().getMealCategories().get(0);
        // Points the download at a file the stub server lacks. The failure toast must appear, and
        // no partial file may stay on disk.
        pdf.pdfUrl = pdf.pdfUrl.replace("menu.pdf", "missing.pdf");
        AppScreens.openMenu(menu, "meals");
        StubBackend.await(() -> "The connection timed out".equals(AppScreens.toast()));
        StubBackend.await(() -> !AppScreens.loading(menu));
        assertFalse(new File(menu.getExternalFilesDir("Travelshack"), "missing.pdf").exists());
    }

    @Test
    public void thePdfMenuOfflineClosesItsLoaderSaysWhyAndLeavesNoFile() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "meals");
        AppScreens.tap(AppScreens.row(menu, "Lunch menu (PDF)"));
        Intent intent = AppScreens.started(menu, PdfActivity.class);
        // The intent is captured while online. The network is cut just before the PDF screen
        // starts, so only its download fails.
        AppScreens.offline();
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        AppScreens.awaitLoaded(pdf);
        assertEquals("Please check your internet connection.", AppScreens.toast());
        assertFalse(new File(pdf.getExternalFilesDir("Travelshack"), "menu.pdf").exists());
    }

    @Test
    public void withoutNetworkTheLoaderClosesAndTheErrorShows() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.offline();
        AppScreens.openMenu(menu, "meals");
        AppScreens.awaitLoaded(menu);
        assertEquals("Please check your internet connection.", AppScreens.toast());
    }

    /** The app started with the server's meals loaded, then only the categories with these ids kept. */
    private static MainGridMenuActivity withCategories(String... ids) {
        MainGridMenuActivity menu = AppScreens.menu();
        DataManager.getInstance().loadMealCategories();
        DataManager.getInstance().loadMeals();
        // Both lists are filled asynchronously. Waiting for three of each makes sure no late load
        // refills them after the trim below.
        StubBackend.await(() -> DataManager.getInstance().getMealCategories().size() == 3
                && DataManager.getInstance().getMeals().size() == 3);
        // Removes the categories whose id is not listed, editing DataManager's shared list in
        // place. The menu reads that list when the entry opens, so callers must open it
        // afterwards.
        DataManager.getInstance().getMealCategories().removeIf(category -> !Arrays.asList(ids).contains(category.id));
        return menu;
    }
}
