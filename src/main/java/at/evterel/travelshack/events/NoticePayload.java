package at.evterel.travelshack.events;

/**
 * Payload that carries nothing but its tag.
 */
public class NoticePayload extends TaggedPayload{
    public NoticePayload(String tag){
        super(tag);
    }
}
