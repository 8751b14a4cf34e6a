/*
 * Payload carrying a tag and a Category list, and writing the list's size to the log when it is
 * built.
 */
package at.evterel.travelshack.events;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.model2.Category;

import java.util.ArrayList;

/**
 * Carries categories and logs their count on creation.
 */
public class CategoryLogPayload extends TaggedPayload{
    public ArrayList<Category> categories = null;
    public CategoryLogPayload(String tag, ArrayList<Category> categories){
        super(tag);
        this.categories = categories;
        // Calls size() on the list, so a null list throws here, after the fields are set; the
        // entry goes through the error-level log method.
        LogUtils.error("cardVoucherCategories.size(): "+categories.size());
    }
}
