package at.evterel.atlibrary.view.wheel;

import java.util.ArrayList;

/**
 * Texts of a list. maxLength, the length of the longest text, is not needed: the wheel sizes
 * itself.
 */
public class ArrayWheelAdapter implements WheelAdapter {

    private ArrayList<String> items;

    public ArrayWheelAdapter(ArrayList<String> items, int maxLength) {
        this.items = items;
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
        // Finds only an item whose text is exactly the decimal number, so "05" does not match 5.
        // Returns -1 when there is no match.
        return items.indexOf(String.valueOf(value));
    }
}
