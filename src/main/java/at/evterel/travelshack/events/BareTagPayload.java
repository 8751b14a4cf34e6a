/*
 * Payload that carries only the tag given to its constructor.
 */
package at.evterel.travelshack.events;

public class BareTagPayload extends TaggedPayload{
    public BareTagPayload(String tag){
        super(tag);
    }
}
