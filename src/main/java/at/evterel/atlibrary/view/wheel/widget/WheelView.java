package at.evterel.atlibrary.view.wheel.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import at.evterel.atlibrary.view.wheel.OnWheelChangedListener;
import at.evterel.atlibrary.view.wheel.WheelAdapter;

/**
 * A wheel showing the texts of a WheelAdapter, built on the framework's NumberPicker; the current
 * index is the picker's value. The texts cannot be typed in.
 */
public class WheelView extends NumberPicker {

    private WheelAdapter adapter = null;
    private int valueTextColor;
    private int itemsTextColor;

    public WheelView(Context context) {
        super(context);
        // Blocking focus to the inner text field is what keeps the texts from being typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Both colours start from the picker's own text colour, so setting one leaves the other as
        // it was.
        valueTextColor = itemsTextColor = getTextColor();
    }

    /**
     * Keeps the current index, clamped to the new range, so setInitPosition may come before or
     * after this call.
     */
    public void setAdapter(WheelAdapter adapter) {
        // Read before the range changes, because lowering the maximum would already clamp the
        // value.
        int index = getValue();
        this.adapter = adapter;
        // A picker needs max >= min, so an empty adapter still gets one row, holding "".
        int count = Math.max(adapter.getItemsCount(), 1);
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = i < adapter.getItemsCount() ? adapter.getItem(i) : "";
        }
        // The old texts must go before the range changes, or the picker reads past them.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(items);
        setInitPosition(index);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /**
     * Selects a position; one outside the adapter's range selects the nearest end.
     */
    public void setInitPosition(int index) {
        // With 5 items, -2 selects 0 and 9 selects 4.
        setValue(Math.max(getMinValue(), Math.min(index, getMaxValue())));
    }

    public int getCurrentIndex() {
        return getValue();
    }

    /**
     * The listener hears the user's turns, after the wheel took the new index.
     */
    public void setListener(final OnWheelChangedListener listener) {
        // Passing null also removes the framework listener.
        setOnValueChangedListener(listener == null ? null : new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(WheelView.this, oldVal, newVal);
            }
        });
    }

    /**
     * Colour of the selected text.
     */
    public void setValueTextColor(int color) {
        valueTextColor = color;
        applyTextColors();
    }

    /**
     * Colour of the texts above and below the selected one.
     */
    public void setItemsTextColor(int color) {
        itemsTextColor = color;
        applyTextColors();
    }

    /**
     * Colour for a label beside the values; the wheel shows no label, so it changes nothing.
     */
    public void setLabelTextColor(int color) {
    }

    private void applyTextColors() {
        // The picker's setTextColor also colours the selected text, so it must run before the loop
        // that overrides that.
        setTextColor(itemsTextColor);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(valueTextColor);
            }
        }
    }
}
