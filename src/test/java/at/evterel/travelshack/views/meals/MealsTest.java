package at.evterel.travelshack.views.meals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.model2.Ticket;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.meals.mealslist.MealsActivity;
import at.evterel.travelshack.views.meals.pdf.PdfActivity;

/** Issue 10, meals: the menu entry, the meals of a category, the PDF menu, and the branches. */
@RunWith(RobolectricTestRunner.class)
public class MealsTest {

    @Test
    public void theMenuEntryListsTheCategoriesAndRefreshes() throws Exception {
        MainGridMenuActivity menu = Screens.start();
        Screens.openMenu(menu, "meals");
        Screens.row(menu, "Starters (2)");
        View list = menu.findViewById(R.id.view_swipe_refresh_recycler_view_list);
        assertEquals(Arrays.asList("Starters (2)", "Main courses (1)", "Lunch menu (PDF)"), Screens.texts(list));
        assertFalse(Screens.loading(menu));

        Screens.pullToRefresh((SwipeRefreshLayout) menu.findViewById(R.id.view_swipe_refresh_recycler_view_refresh_layout));
        assertEquals(Arrays.asList("Starters (2)", "Main courses (1)", "Lunch menu (PDF)"), Screens.texts(list));
    }

    @Test
    public void aCategoryShowsItsMealsAndATapExpandsTheDescription() {
        MainGridMenuActivity menu = Screens.start();
        Screens.openMenu(menu, "meals");
        Screens.tap(Screens.row(menu, "Main courses (1)"));
        Intent intent = Screens.started(menu, MealsActivity.class);

        MealsActivity meals = Robolectric.buildActivity(MealsActivity.class, intent).setup().get();
        RecyclerView list = meals.findViewById(R.id.view_meals_recycler_view);
        assertEquals(Arrays.asList("Grilled chicken", "12.40"), Screens.texts(list));
        Screens.tap(list.getChildAt(0));
        assertEquals(Arrays.asList("Grilled chicken", "12.40", "With roast potatoes and vegetables."), Screens.texts(list));
        assertTrue(Screens.texts(meals.getWindow().getDecorView()).contains("Main courses"));
    }

    @Test
    public void thePdfCategoryIsDownloadedOnceAndShown() throws Exception {
        MainGridMenuActivity menu = Screens.start();
        Screens.openMenu(menu, "meals");
        Screens.tap(Screens.row(menu, "Lunch menu (PDF)"));
        Intent intent = Screens.started(menu, PdfActivity.class);

        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        Screens.awaitLoaded(pdf);
        File file = new File(pdf.getExternalFilesDir("Travelshack"), "menu.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/menu.pdf").toPath()), Files.readAllBytes(file.toPath()));

        // the second open shows the file on disk
        assertTrue(file.setLastModified(1000000000L));
        PdfActivity again = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        Screens.awaitLoaded(again);
        assertEquals(1000000000L, file.lastModified());
    }

    @Test
    public void oneCategoryWithAPdfLinkShowsThePdfInline() {
        MainGridMenuActivity menu = withCategories("3");
        Screens.openMenu(menu, "meals");
        Screens.awaitLoaded(menu);
        assertTrue(menu.findViewById(R.id.view_meals_pdf_pdf_view) instanceof PDFView);
        assertTrue(new File(menu.getExternalFilesDir("Travelshack"), "menu.pdf").isFile());
    }

    @Test
    public void oneCategoryShowsItsMealsDirectly() {
        MainGridMenuActivity menu = withCategories("1");
        Screens.openMenu(menu, "meals");
        View row = Screens.row(menu, "Soup of the day");
        RecyclerView list = (RecyclerView) row.getParent();
        assertEquals(Arrays.asList("Soup of the day", "4.50", "Garden salad", "6.90", "Grilled chicken", "12.40"), Screens.texts(list));
        Screens.tap(list.getChildAt(0));
        assertTrue(Screens.texts(list).contains("Ask us for today's soup."));
    }

    @Test
    public void aFailedPdfDownloadSaysSo() {
        MainGridMenuActivity menu = withCategories("3");
        Ticket pdf = DataManager.getInstance().getMealCategories().get(0);
        pdf.status = pdf.status.replace("menu.pdf", "missing.pdf");
        Screens.openMenu(menu, "meals");
        StubBackend.await(() -> ShadowToast.getLatestToast() != null && "Server error".equals(Screens.toast()));
    }

    @Test
    public void withoutNetworkTheLoaderClosesAndTheErrorShows() {
        MainGridMenuActivity menu = Screens.start();
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.openMenu(menu, "meals");
        Screens.awaitLoaded(menu);
        assertEquals("Please check your internet connection.", Screens.toast());
    }

    /** The app started with the server's meals loaded, then only the categories with these ids kept. */
    private static MainGridMenuActivity withCategories(String... ids) {
        MainGridMenuActivity menu = Screens.start();
        DataManager.getInstance().loadMealCategories();
        DataManager.getInstance().loadMeals2();
        StubBackend.await(() -> DataManager.getInstance().getMealCategories().size() == 3
                && DataManager.getInstance().getMealItems().size() == 3);
        DataManager.getInstance().getMealCategories().removeIf(category -> !Arrays.asList(ids).contains(category.id));
        return menu;
    }
}
