package at.evterel.atlibrary.transition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts activities with the options built by TransitionOptions.
 */
public class TransitionHelper {

    /**
     * options may be null, which starts the activity with the default animation.
     */
    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        activity.startActivity(intent, options);
    }
}
