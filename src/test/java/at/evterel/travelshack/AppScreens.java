package at.evterel.travelshack;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.travelshack.model2.Notice;
import at.evterel.travelshack.utils.api.DataManager;

/**
 * Test helper: walks the app's screens as a user does (start, menu, the screens they open), types,
 * taps and reads what is shown.
 */
public final class AppScreens {

    private AppScreens() {
    }

    /** The start: MainActivity loads the menu and opens the grid menu screen. */
    public static MainGridMenuActivity menu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.await(main::isFinishing);
        return follow(main, MainGridMenuActivity.class);
    }

    /** Start, menu, the grid entry with this menu id. */
    public static MainGridMenuActivity menu(String id) {
        MainGridMenuActivity menu = menu();
        List<Notice> entries = DataManager.getInstance().getCategories().getMenu();
        int position = 0;
        while (!id.equals(entries.get(position).title)) {
            position++;
        }
        tapItem((ListView) menu.findViewById(R.id.view_main_menu_gird_list), position);
        return menu;
    }

    /** Builds the activity that from started last, with the intent it was started with. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A tap, a second after the last one (the app ignores taps within 600 ms). */
    public static void tap(View view) {
        later();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the list's row at position. */
    public static void tapItem(ListView list, int position) {
        later();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        try {
            Field last = DeviceUtils.class.getDeclaredField("lastCallTime");
            last.setAccessible(true);
            last.setLong(null, Math.min(last.getLong(null), SystemClock.elapsedRealtime() - 1000));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The dialog shown under tag, with its view. */
    public static View dialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
    }

    /** Taps the button with this text inside root. */
    public static void press(View root, String text) {
        View button = find(root, text);
        assertNotNull("no button " + text, button);
        tap(button);
    }

    private static View find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last toast (ToastHelper's view: icon, then text). */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
        return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
    }
}
