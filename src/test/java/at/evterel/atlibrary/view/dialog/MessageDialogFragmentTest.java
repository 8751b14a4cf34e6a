/*
 * Checks that a titled dialog made by DialogUtils.createTitledDialog and shown with
 * DialogUtils.showDialog appears with its text, ignores Back when not cancelable, can be shown
 * again after a dismiss, is replaced by another dialog shown under the same tag, and stays smaller
 * than the screen. After each show or dismiss the test drains the main looper with idle(), so the
 * queued work has run before the asserts look. findText walks the view tree to prove the title is
 * really on screen.
 */
package at.evterel.atlibrary.view.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import at.evterel.atlibrary.utils.DialogUtils;

/** The app's loading dialog: DialogUtils.createTitledDialog shown through DialogUtils.showDialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageDialogFragmentTest {

    /**
     * Runs every task now due on the main looper, so work posted by a show, dismiss or Back press
     * has finished before the next assert.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly, or null. A null
     * view fails both instanceof checks and yields null, not an exception.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Returns at the first match in child order, so earlier siblings win.
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsDismissesAndShowsAgainUnderTheSameTag() {
        // setup() takes the activity through create, start and resume, so it can show dialog
        // fragments at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageDialogFragment loading = DialogUtils.createTitledDialog("Loading…", false, true);
        // Set explicitly, so the Back check does not depend on createTitledDialog's flags.
        loading.setCancelable(false);

        DialogUtils.showDialog(activity, loading, "dialogLoading");
        idle();
        assertTrue(loading.getDialog().isShowing());
        assertNotNull(findText(loading.getView(), "Loading…"));
        // Back does not close the non-cancelable loading dialog.
        loading.getDialog().onBackPressed();
        idle();
        // Still showing after the looper ran proves Back was ignored, not merely delayed.
        assertTrue(loading.getDialog().isShowing());

        loading.dismiss();
        idle();
        // The dismiss has completed, so the same instance can be shown again under the tag.
        assertFalse(loading.isAdded());
        DialogUtils.showDialog(activity, loading, "dialogLoading");
        idle();
        assertTrue(loading.getDialog().isShowing());

        // Another loading dialog under the same tag takes the place of the one still shown.
        MessageDialogFragment sending = DialogUtils.createTitledDialog("Sending…", false, true);
        DialogUtils.showDialog(activity, sending, "dialogLoading");
        idle();
        // Only the newer fragment answers to the tag.
        assertSame(sending, activity.getSupportFragmentManager().findFragmentByTag("dialogLoading"));
        assertTrue(sending.getDialog().isShowing());
        // The first dialog was removed, not stacked under the second.
        assertFalse(loading.isAdded());
    }

    @Test
    public void theCardKeepsItsOwnSizeOnTheScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageDialogFragment loading = DialogUtils.createTitledDialog("Loading…", false, true);
        DialogUtils.showDialog(activity, loading, "dialogLoading");
        idle();
        View screen = activity.getWindow().getDecorView();
        // Strictly smaller on both axes means the card is not stretched to the full decor view.
        assertTrue(loading.getView().getWidth() < screen.getWidth());
        assertTrue(loading.getView().getHeight() < screen.getHeight());
    }
}
