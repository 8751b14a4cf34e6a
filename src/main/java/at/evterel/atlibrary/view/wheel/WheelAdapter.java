package at.evterel.atlibrary.view.wheel;

/**
 * Supplies the texts of a WheelView, one per position.
 */
public interface WheelAdapter {

    /**
     * Zero is allowed; WheelView then shows a single empty row.
     */
    int getItemsCount();

    String getItem(int index);

    /**
     * Position of a value. It may lie outside 0..getItemsCount()-1 when the value is not offered;
     * WheelView clamps it.
     */
    int indexOf(int value);
}
