package at.evterel.travelshack.views.meals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.travelshack.MainActivity;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.login.LoginRegisterActivity;

/**
 * Test helper for the meals, beverages, team and birthday screens: the app from its start to a menu
 * entry, the login through the app's login screen, taps and the texts on screen.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts the app against the stub server and returns the menu activity MainActivity opens. The
     * double-tap guard's last tap time is dropped too, as a new process would have it.
     */
    public static MainGridMenuActivity start() {
        StubBackend.start();
        try {
            Field lastTap = DeviceUtils.class.getDeclaredField("lastCallTime");
            lastTap.setAccessible(true);
            lastTap.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubBackend.await(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MainGridMenuActivity.class, next).setup().get();
    }

    /** Waits until a list row of the activity shows this text and returns the row. */
    public static View row(Activity activity, String text) {
        View row = awaitText(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the grid menu's entry with this id, as the user does. */
    public static void openMenu(MainGridMenuActivity menu, String id) {
        ListView list = menu.findViewById(R.id.view_main_menu_gird_list);
        for (int i = 0; i < DataManager.getInstance().getCategories().getMenu().size(); i++) {
            if (DataManager.getInstance().getCategories().getMenu().get(i).title.equals(id)) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu entry " + id);
    }

    /** Logs in through the app's login screen. */
    public static void login(String email, String password) {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_register_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_register_login_pwd)).setText(password);
        tap(login.findViewById(R.id.activity_login_register_login_btn));
        StubBackend.await(() -> UserSession.getInstance().isLoggedIn());
    }

    /** Clicks a view after the app's double-tap guard has passed. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible image view under root that shows this drawable resource, or null. */
    public static ImageView image(View view, int resId) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == resId) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = image(((ViewGroup) view).getChildAt(i), resId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Waits until root shows the text, then returns the text view. */
    public static TextView awaitText(View root, String text) {
        StubBackend.await(() -> find(root, text) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return find(root, text);
    }

    /** The activity this one started, checked against the expected class. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** True while the app's loading dialog is up in this activity. */
    public static boolean loading(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialogLoading");
        return dialog != null && dialog.isAdded();
    }

    /** Waits until a loading dialog of this activity has been shown and closed again. */
    public static void awaitLoaded(Activity activity) {
        StubBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getOwnerActivity() == activity && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The text of the latest toast shown through the app's ToastHelper. */
    public static String toast() {
        ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
        return ((TextView) toast.getChildAt(toast.getChildCount() - 1)).getText().toString();
    }

    /** Pulls the list to refresh, as the swipe gesture does, and waits until the spinner stops. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        StubBackend.await(() -> !layout.isRefreshing());
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
