package at.evterel.atlibrary.view.wheel;

import android.view.View;

/**
 * Called when the user turns a wheel; the values are positions in its adapter.
 */
public interface OnWheelChangedListener {

    /**
     * wheel is the WheelView itself, so one listener can serve several wheels.
     */
    void onChanged(View wheel, int oldValue, int newValue);
}
