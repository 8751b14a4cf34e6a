/*
 * Builds an alert with title, message and two buttons through DialogUtils, shows it under a tag
 * and waits until an overlay view carrying that tag appears in the activity's decor view. It then
 * clicks both buttons in turn and records each listener's call in a shared list, so the order can
 * be checked. The positive listener dismisses the dialog, and the test then expects the dialog and
 * the overlay to be gone.
 */
package at.evterel.atlibrary.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import at.evterel.atlibrary.AppResources;
import at.evterel.atlibrary.utils.DialogUtils;

/** An alert with both buttons over a blurred screen, as the app's result and question dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlertDialogFragmentTest {

    @Test
    public void buttonsCallTheirListenersAndTheBlurOverlayComesAndGoes() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        final AlertDialogFragment alert = DialogUtils.createAlertDialog(0, "Booking", "Send the booking?", true, true);
        alert.setNegativeButton("Cancel", new AlertDialogFragment.OnNegativeClickListener() {
            @Override
            public void onClick(DialogFragment fragment) {
                // The negative listener gets the same fragment that was built.
                assertSame(alert, fragment);
                clicks.add("negative");
            }
        }).setPositiveButton("OK", new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment fragment) {
                clicks.add("positive");
                // Only this listener dismisses, and the isAdded and overlay checks at the end
                // depend on it.
                fragment.dismiss();
            }
        });

        DialogUtils.showDialog(activity, alert, "bookingDialog");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay is blurred on a worker thread and then added to the screen behind the dialog.
        for (long end = System.currentTimeMillis() + 10000; decor.findViewWithTag("bookingDialog") == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(decor.findViewWithTag("bookingDialog"));
        assertNotNull(MessageDialogFragmentTest.findText(alert.getView(), "Booking"));
        assertNotNull(MessageDialogFragmentTest.findText(alert.getView(), "Send the booking?"));

        ViewGroup buttons = alert.getView().findViewById(AppResources.IdRes.ATAlertDialogButtonID);
        // Exactly two children: the click order checked below shows negative at index 0 and
        // positive at index 1.
        assertEquals(2, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        buttons.getChildAt(1).performClick();
        // Idling runs the pending work of the dismissal before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[negative, positive]", clicks.toString());
        assertFalse(alert.isAdded());
        // The overlay leaves the decor view together with the dialog.
        assertNull(decor.findViewWithTag("bookingDialog"));
    }
}
