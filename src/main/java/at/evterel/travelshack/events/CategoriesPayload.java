package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Category;

import java.util.ArrayList;

/**
 * Event payload that carries a list of categories; the list may be null.
 */
public class CategoriesPayload extends TaggedPayload{
    public ArrayList<Category> categories = null;
    public CategoriesPayload(String tag, ArrayList<Category> categories){
        super(tag);
        this.categories = categories;
    }
}
