/*
 * Robolectric tests drive the news menu entry of MainGridMenuActivity against the backend that
 * StubBackend.start() brings up before each test: the list of three news items and its pull to
 * reload, the details pager with its counter, link span and close button, and the empty and
 * offline cases. Each test gets the menu from AppScreens and opens the "news" entry. It then waits
 * with StubBackend.await on a condition rather than asserting at once, because loads finish
 * asynchronously. The expected titles and texts are the items the backend serves. The third test
 * empties the news object through StubBackend.serve before the menu is built.
 */
package at.evterel.travelshack.views.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.views.WebView;

/** Issue 8, news: the menu entry's list and the details pager. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        // Every test starts the backend before any screen is built, so the menu's first load can
        // already reach it.
        StubBackend.start();
    }

    @Test
    public void theMenuEntryListsTheServersNewsAndAPullReloadsThem() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "news");
        RecyclerView list = menu.findViewById(R.id.view_swipe_refresh_recycler_view_list);
        SwipeRefreshLayout refresh = menu.findViewById(R.id.view_swipe_refresh_recycler_view_refresh_layout);
        // The wait checks for a null adapter before counting, since the list may have no adapter
        // yet when the entry opens; three is the number of news items served.
        StubBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Summer terrace is open", "New lunch menu", "Quiz night on Thursdays"), AppScreens.allRows(list));
        // After a finished load the spinner is off, and the empty text is GONE because there are
        // rows.
        assertFalse(refresh.isRefreshing());
        assertEquals(View.GONE, menu.findViewById(R.id.view_swipe_refresh_recycler_view_empty_text).getVisibility());

        // A pull starts a second load. The count staying at 3 rather than 6 once the spinner stops
        // shows that the reload does not add the rows a second time.
        AppScreens.pull(refresh);
        StubBackend.await(() -> !refresh.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aTappedNewsOpensThePagerAtItWithCounterSwipeLinkAndClose() {
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "news");
        RecyclerView list = menu.findViewById(R.id.view_swipe_refresh_recycler_view_list);
        AppScreens.awaitText(list, "New lunch menu");
        // Child 1 is the second row, "New lunch menu", the one just awaited, so the pager must
        // open at index 1.
        AppScreens.tap(list.getChildAt(1));
        NewsDetailsActivity details = AppScreens.follow(menu, NewsDetailsActivity.class);

        TextView counter = details.findViewById(R.id.view_news_details_bottom_textview);
        ViewPager pager = details.findViewById(R.id.view_news_details_pager);
        // The counter is one-based: pager item 1 shows "News 2 of 3".
        assertEquals("News 2 of 3", counter.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("New lunch menu", "Three courses at a fixed price on weekdays.",
                "Every weekday from 11:30 to 14:00 we serve a soup, a main course and a dessert."), AppScreens.texts(AppScreens.page(pager)));

        // The counter follows setCurrentItem alone, with no swipe gesture, and item 2 reads "News
        // 3 of 3".
        pager.setCurrentItem(2);
        assertEquals("News 3 of 3", counter.getText().toString());
        // The body is found by the end of its text, so any text before the rules line does not
        // matter.
        TextView body = findText(AppScreens.page(pager), "Rules: www.example.com/quiz");
        Spanned text = (Spanned) body.getText();
        // the link movement method taps the first clickable span at the touched offset
        int link = text.toString().indexOf("www.");
        text.getSpans(link, link, ClickableSpan.class)[0].onClick(body);
        assertEquals("http://www.example.com/quiz", AppScreens.started(details, WebView.class).getStringExtra("URL"));

        AppScreens.tap(details.findViewById(R.id.view_news_details_close_button));
        assertTrue(details.isFinishing());
    }

    @Test
    public void noNewsShowTheEmptyTextAndAFailedLoadItsMessageAndStopsTheSpinner() {
        // The news object is emptied before the menu exists, so the very first load finds no
        // items.
        StubBackend.serve(data -> data.put("news", new JSONObject()));
        MainGridMenuActivity menu = AppScreens.menu();
        AppScreens.openMenu(menu, "news");
        View empty = menu.findViewById(R.id.view_swipe_refresh_recycler_view_empty_text);
        // The empty text turns VISIBLE only once the load has come back empty, hence the wait.
        StubBackend.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No news available.", ((TextView) empty).getText().toString());

        // After AppScreens.offline() the pull's load fails. The connection message arrives as a
        // toast, and refreshing must end even though no data came.
        AppScreens.offline();
        SwipeRefreshLayout refresh = menu.findViewById(R.id.view_swipe_refresh_recycler_view_refresh_layout);
        AppScreens.pull(refresh);
        assertEquals("Please check your internet connection.", AppScreens.toast());
        assertFalse(refresh.isRefreshing());
    }

    /** The text view under root whose text ends with the given text. */
    private static TextView findText(View root, String end) {
        // Depth first: the root itself is checked before its children, and the first match in
        // child order wins. Null means no text view under root ends with the text.
        if (root instanceof TextView && ((TextView) root).getText().toString().endsWith(end)) {
            return (TextView) root;
        }
        // Only view groups have children to search; any other view that did not match ends this
        // branch.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), end);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
