/*
 * Payload that carries only a tag and declares no fields.
 */
package at.evterel.travelshack.events;

public class UpdateUserResultPayload extends TaggedPayload{
    public UpdateUserResultPayload(String tag){
        super(tag);
    }
}
