/*
 * Payload holding a single tag string and nothing more.
 */
package at.evterel.travelshack.events;

public class TagEventPayload extends TaggedPayload{
    public TagEventPayload(String tag){
        super(tag);
    }
}
