/*
 * Payload that holds only a tag and adds no fields to TaggedPayload.
 */
package at.evterel.travelshack.events;

public class ChangeEmailResultPayload extends TaggedPayload{
    public ChangeEmailResultPayload(String tag){
        super(tag);
    }
}
