/*
 * Payload with no fields beyond the tag inherited from TaggedPayload.
 */
package at.evterel.travelshack.events;

public class PlainTagPayload extends TaggedPayload{
    public PlainTagPayload(String tag){
        super(tag);
    }
}
