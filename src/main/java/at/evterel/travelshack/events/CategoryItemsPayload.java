package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Category;

import java.util.ArrayList;

/**
 * Event payload that carries a list of categories; the list may be null.
 */
public class CategoryItemsPayload extends TaggedPayload{
    public ArrayList<Category> categories = null;
    public CategoryItemsPayload(String tag, ArrayList<Category> categories){
        super(tag);
        this.categories = categories;
    }
}
