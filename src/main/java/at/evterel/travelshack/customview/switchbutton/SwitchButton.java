package at.evterel.travelshack.customview.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Switch whose state can be set without the thumb sliding over.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (!animate) {
            // Jumping the drawables to their end state right after the change skips the thumb's
            // slide.
            jumpDrawablesToCurrentState();
        }
    }
}
