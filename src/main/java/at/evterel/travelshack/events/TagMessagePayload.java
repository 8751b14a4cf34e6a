/*
 * Payload with only a tag; no message text or other field exists.
 */
package at.evterel.travelshack.events;

public class TagMessagePayload extends TaggedPayload{
    public TagMessagePayload(String tag){
        super(tag);
    }
}
