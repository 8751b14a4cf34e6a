/*
 * Checks that LoadProperties.stringBNFromJNI returns the app.BN system property, or an empty
 * string when it is cleared. The @After step clears the property again so later tests start
 * without it.
 */
package at.evterel.travelshack.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings reach the app through the built native library. */
@RunWith(RobolectricTestRunner.class)
public class LoadPropertiesTest {

    @After
    public void clear() {
        System.clearProperty("app.BN");
    }

    @Test
    public void returnsTheSettingOrEmptyWhenUnset() {
        System.clearProperty("app.BN");
        assertEquals("", LoadProperties.stringBNFromJNI());
        System.setProperty("app.BN", "user");
        assertEquals("user", LoadProperties.stringBNFromJNI());
    }
}
