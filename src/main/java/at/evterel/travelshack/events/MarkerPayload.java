package at.evterel.travelshack.events;

/**
 * Payload that carries nothing but its tag.
 */
public class MarkerPayload extends TaggedPayload{
    public MarkerPayload(String tag){
        super(tag);
    }
}
