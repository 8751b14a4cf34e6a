package at.evterel.travelshack.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The birthday countdown: a count ends on its number and tells its end once; a count restarted
 * while running is dropped without telling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RiseNumberTextViewTest {

    private int ends;

    @Test
    public void countEndsOnItsNumberAndTellsTheEndOnce() {
        RiseNumberTextView view = new RiseNumberTextView(RuntimeEnvironment.getApplication(), null);
        // Idling 3500 ms below passes the 3000 ms duration with 500 ms to spare.
        view.setDuration(3000L).setOnEndListener(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEnd() {
                ends++;
            }
        }).countFromTo("365", "12");
        // restarted while the first count runs
        view.countFromTo("365", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // The second target, not the first count's "12".
        assertEquals("0", view.getText().toString());
        assertEquals(1, ends);
    }
}
