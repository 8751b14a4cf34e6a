package at.evterel.travelshack.events;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.model2.Ticket;

import java.util.ArrayList;

/**
 * Carries Ticket categories and logs their count on creation.
 */
public class CategoryLogPayload extends TaggedPayload{
    public ArrayList<Ticket> categories = null;
    public CategoryLogPayload(String tag, ArrayList<Ticket> categories){
        super(tag);
        this.categories = categories;
        // The size is read right away, so a null list throws here.
        LogUtils.error("cardVoucherCategories.size(): "+categories.size());
    }
}
