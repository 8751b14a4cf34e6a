/*
 * Builds a ResideMenu with a plain menu view and a content view, opens it, then refreshes it. Each
 * time it checks the slide listener, the menu's visibility and the content's translation and
 * scale. The one-slot float array carries the last sliding progress out of the anonymous listener,
 * which can only capture effectively final locals. Each step advances the looper clock by a second
 * so the animations run to their end.
 */
package at.evterel.atlibrary.view.residemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main menu of the reside style: the menu behind, the content sliding aside. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResideMenuTest {

    @Test
    public void opensAndClosesTellingTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResideMenu resideMenu = new ResideMenu(activity);
        View menu = new View(activity);
        View content = new View(activity);
        // The first child added is used as the menu and the second as the content, both filling
        // the parent (-1).
        resideMenu.addView(menu, new RelativeLayout.LayoutParams(-1, -1));
        resideMenu.addView(content, new RelativeLayout.LayoutParams(-1, -1));
        resideMenu.setResideMenuStyle(1);
        activity.setContentView(resideMenu);
        final List<String> events = new ArrayList<>();
        // Starts at -1, so reading 1 later proves onMenuSliding reached the end.
        final float[] last = {-1};
        resideMenu.setMenuSlideListener(new ResideMenu.MenuSlideListener() {
            @Override
            public void onMenuOpened(View view) {
                events.add("opened");
            }

            @Override
            public void onMenuSliding(View view, float progress) {
                last[0] = progress;
            }

            @Override
            public void onMenuClosed(View view) {
                events.add("closed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Before any open, the menu view is hidden.
        assertEquals(View.INVISIBLE, menu.getVisibility());

        resideMenu.openMenu();
        // idleFor moves the looper clock forward a full second and runs the animation frames due
        // by then. A plain idle() would not advance time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(resideMenu.isOpened());
        // Zero tolerance: the last progress reported must be exactly 1.
        assertEquals(1f, last[0], 0f);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The content has slid past half the menu's width and shrunk below its natural scale.
        assertTrue(content.getTranslationX() > resideMenu.getWidth() / 2f);
        assertTrue(content.getScaleX() < 1f);

        // A menu choice refreshes the menu, which shows the content again.
        resideMenu.refresh();
        // refresh closes with an animation too, so time is advanced again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(resideMenu.isOpened());
        assertEquals(0f, content.getTranslationX(), 0f);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        // Each callback fired once, opened before closed.
        assertEquals("[opened, closed]", events.toString());
    }
}
