/*
 * Base of every payload here; the "" initializer runs before the constructor body, so the passed
 * tag, null included, always replaces it.
 */
package at.evterel.travelshack.events;

public abstract class TaggedPayload {

    public TaggedPayload(String tag){
        this.tag = tag;
    }

    public String tag = "";
}
