/*
 * Gives a WheelView positions outside its adapter's range and swaps adapters, checking that the
 * current index is clamped to the nearest end. Each new adapter clamps the index again.
 * NumericWheelAdapter(min, max, "%02d") lists every number from min to max as two digits.
 */
package at.evterel.atlibrary.view.wheel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import at.evterel.atlibrary.view.wheel.widget.WheelView;

/** The picker hands the wheels positions that may lie outside their range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    @Test
    public void positionsOutsideTheRangeSelectTheNearestEndAndSurviveANewAdapter() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        WheelAdapter days = new NumericWheelAdapter(1, 31, "%02d");
        wheel.setAdapter(days);
        // With items 1..31, indexOf(31) is the last index, 30.
        wheel.setInitPosition(days.indexOf(31));
        assertEquals("31", days.getItem(wheel.getCurrentIndex()));

        // April: the 31st becomes the 30th
        WheelAdapter april = new NumericWheelAdapter(1, 30, "%02d");
        wheel.setAdapter(april);
        // Index 30 is past the new last index 29 of 1..30, so it is pulled back to 29, the item
        // "30".
        assertEquals("30", april.getItem(wheel.getCurrentIndex()));
        // Whatever indexOf gives for 0, a value below the range, the wheel lands on the first
        // item, "01".
        wheel.setInitPosition(april.indexOf(0));
        assertEquals("01", april.getItem(wheel.getCurrentIndex()));

        // the minute wheel sets the position before the adapter
        wheel.setInitPosition(45);
        WheelAdapter lastHour = new NumericWheelAdapter(0, 0, "%02d");
        wheel.setAdapter(lastHour);
        // Position 45 was set with no fitting adapter. The one-item adapter 0..0 clamps it to 0.
        assertEquals(0, wheel.getCurrentIndex());
        wheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wheel.setInitPosition(45);
        wheel.setAdapter(new NumericWheelAdapter(30, 59, "%02d"));
        // 30..59 has 30 items, indices 0..29, so 45 becomes 29, the item "59".
        assertEquals(29, wheel.getCurrentIndex());
    }
}
