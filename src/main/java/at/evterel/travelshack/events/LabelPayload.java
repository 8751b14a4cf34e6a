package at.evterel.travelshack.events;

/**
 * Payload that carries nothing but its tag.
 */
public class LabelPayload extends TaggedPayload{
    public LabelPayload(String tag){
        super(tag);
    }
}
