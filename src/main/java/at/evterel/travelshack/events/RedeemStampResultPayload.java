/*
 * Payload consisting of a tag alone; the subclass adds nothing else.
 */
package at.evterel.travelshack.events;

public class RedeemStampResultPayload extends TaggedPayload{
    public RedeemStampResultPayload(String tag){
        super(tag);
    }
}
