package at.evterel.atlibrary.view.wheel;

import java.util.ArrayList;

/**
 * Texts of a list. maxLength is the length of the longest text, kept as a width hint.
 */
public class ArrayWheelAdapter implements WheelAdapter {

    private ArrayList<String> items;
    protected int maxLength;

    public ArrayWheelAdapter(ArrayList<String> items, int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        return items.get(index);
    }

    @Override
    public int indexOf(int value) {
        return items.indexOf(String.valueOf(value));
    }
}
