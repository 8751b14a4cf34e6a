/*
 * Payload carrying a tag and a list of InfoPage objects in the field products, stored as passed
 * and possibly null.
 */
package at.evterel.travelshack.events;

import at.evterel.travelshack.model.InfoPage;

import java.util.ArrayList;

public class TipsAndTricksPayload extends TaggedPayload{
    public ArrayList<InfoPage> products = null;
    public TipsAndTricksPayload(String tag, ArrayList<InfoPage> products){
        super(tag);
        this.products = products;
    }
}
