package at.evterel.travelshack.events;

/**
 * Payload that carries nothing but its tag.
 */
public class NotificationPayload extends TaggedPayload{
    public NotificationPayload(String tag){
        super(tag);
    }
}
