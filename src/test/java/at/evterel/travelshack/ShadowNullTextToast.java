package at.evterel.travelshack;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host part (robolectric.properties): Android accepts Toast.makeText with a null text, as ToastHelper
 * calls it before setting its own view; Robolectric's shadow would throw, so the null text is taken
 * as empty here.
 */
@Implements(Toast.class)
public class ShadowNullTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Only a null text is replaced; any other text, including an empty one, reaches the shadow
        // unchanged.
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
