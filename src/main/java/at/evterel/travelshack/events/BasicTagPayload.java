/*
 * Payload with just a tag; its class type is its only other content.
 */
package at.evterel.travelshack.events;

public class BasicTagPayload extends TaggedPayload{
    public BasicTagPayload(String tag){
        super(tag);
    }
}
