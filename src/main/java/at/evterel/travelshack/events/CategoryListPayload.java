package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Ticket;

import java.util.ArrayList;

/**
 * Event payload that carries a list of Ticket categories; the list may be null.
 */
public class CategoryListPayload  extends TaggedPayload {
    public ArrayList<Ticket> categories = null;
    public CategoryListPayload(String tag, ArrayList<Ticket> categories){
        super(tag);
        this.categories = categories;
    }
}
