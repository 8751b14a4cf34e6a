/*
 * Payload made of a tag only, with no data fields of its own.
 */
package at.evterel.travelshack.events;

public class TriggerPayload extends TaggedPayload{
    public TriggerPayload(String tag){
        super(tag);
    }
}
