/*
 * Payload carrying a tag and one ImprintResponse object in the field record, possibly null.
 */
package at.evterel.travelshack.events;

import at.evterel.travelshack.model.ImprintResponse;

public class ImprintPayload extends TaggedPayload{
    public ImprintResponse record = null;
    public ImprintPayload(String tag, ImprintResponse record){
        super(tag);
        this.record = record;
    }
}
