/*
 * Robolectric test that starts a subclass of ATActivity, lets the main looper run, and checks the
 * view tree the base class builds. Its root layout must sit directly in the content frame, the
 * action bar found by id must be the navigationBar field, and the subclass's layout must be
 * stacked right under the bar. Hiding the toolbar must then let that layout move up to the top.
 */
package at.evterel.atlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import at.evterel.atlibrary.AppResources;
import at.evterel.atlibrary.view.actionbar.ActionBarView;

/** A screen puts its layout under the header bar, as the app's base activities do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ATActivityTest {

    public static class Screen extends ATActivity {
        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            // This layout holds the view with id date_picker_header that the test looks for below
            // the bar.
            setContentLayout(AppResources.LayoutRes.date_picker_header_view);
            navigationBar.setTitle("Travelshack").setSubtitle("Booking");
        }
    }

    @Test
    public void showsTheLayoutBelowTheHeaderBarAndHidesTheBar() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Idling runs the pending layout work, so heights and positions are set before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = screen.findViewById(android.R.id.content);
        assertSame(screen.rootLayout, content.getChildAt(0));
        ActionBarView bar = screen.findViewById(AppResources.IdRes.ATActionBarID);
        assertSame(screen.navigationBar, bar);
        assertEquals("Booking", bar.getSubTitleTextView().getText().toString());
        TextView header = screen.findViewById(AppResources.IdRes.date_picker_header);
        assertSame(screen.rootLayout, header.getParent());
        assertTrue(bar.getHeight() > 0);
        assertEquals(bar.getBottom(), header.getTop());
        // Bar and header together fill the root exactly, so nothing else takes space between or
        // below them.
        assertEquals(screen.rootLayout.getHeight(), bar.getHeight() + header.getHeight());

        screen.setToolbarVisible(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        // With the bar GONE it takes no space, so the header moves up to the root's top.
        assertEquals(0, header.getTop());
    }
}
