/*
 * Payload that stores just the tag passed to its constructor.
 */
package at.evterel.travelshack.events;

public class SimpleTagPayload extends TaggedPayload{
    public SimpleTagPayload(String tag){
        super(tag);
    }
}
