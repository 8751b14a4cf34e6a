package at.evterel.atlibrary.view.dialog.datetimepicker.date;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

/**
 * A ViewAnimator that reads out the set date to accessibility services when its window
 * state changes.
 */
public class AccessibleDateAnimator extends ViewAnimator {

    private long dateMillis;

    public AccessibleDateAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes are replaced by the date; all other events take the normal
        // path.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Clear out other events and just read the date.
            event.getText().clear();
            String dateText = DateUtils.formatDateTime(getContext(), dateMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR);
            event.getText().add(dateText);
            // Returning true marks the event as filled, so children add no text.
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Sets the time in milliseconds since January 1, 1970 00:00:00.0 UTC
     *
     * @param dateMillis the date in milliseconds
     */
    public void setDateMillis(long dateMillis) {
        // The value is read only when the next window-state event is filled in.
        this.dateMillis = dateMillis;
    }
}
