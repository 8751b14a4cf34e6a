/*
 * Maps wheel positions to consecutive integers: position i shows minValue + i, and indexOf
 * reverses that.
 */
package at.evterel.atlibrary.view.wheel;

/**
 * The numbers min..max, optionally formatted (for example "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 0..59 gives 60 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        int value = minValue + index;
        // With format "%02d" and minValue 0, index 5 gives "05".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int indexOf(int value) {
        // There is no range check; a value below minValue gives a negative index.
        return value - minValue;
    }
}
