/*
 * Payload carrying a tag and a single MenuConfig in the field item.
 */
package at.evterel.travelshack.events;

import at.evterel.travelshack.model.MenuConfig;

public class ItemPayload extends TaggedPayload{
    public MenuConfig item;
    public ItemPayload(String tag, MenuConfig item){
        super(tag);
        this.item = item;
    }
}
