/*
 * Payload carrying a tag and one TermsResponse object in the field detail, possibly null.
 */
package at.evterel.travelshack.events;

import at.evterel.travelshack.model.TermsResponse;

public class TosPayload extends TaggedPayload{

    public TermsResponse detail = null;

    public TosPayload(String tag, TermsResponse detail){
        super(tag);
        this.detail = detail;
    }
}
