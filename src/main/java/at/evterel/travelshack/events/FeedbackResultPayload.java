/*
 * Payload holding only its tag, with no further data attached.
 */
package at.evterel.travelshack.events;

public class FeedbackResultPayload extends TaggedPayload{
    public FeedbackResultPayload(String tag){
        super(tag);
    }
}
