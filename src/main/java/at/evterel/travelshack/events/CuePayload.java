/*
 * Tag-only payload; the type itself tells receivers apart from other payloads.
 */
package at.evterel.travelshack.events;

public class CuePayload extends TaggedPayload{
    public CuePayload(String tag){
        super(tag);
    }
}
