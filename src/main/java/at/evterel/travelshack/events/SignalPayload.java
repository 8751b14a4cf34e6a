/*
 * Tag-only payload; receivers can tell it apart by its class.
 */
package at.evterel.travelshack.events;

public class SignalPayload extends TaggedPayload{
    public SignalPayload(String tag){
        super(tag);
    }
}
