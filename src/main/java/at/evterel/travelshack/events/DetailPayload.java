package at.evterel.travelshack.events;

import at.evterel.travelshack.model.TermsResponse;

/**
 * Event payload that wraps a single TermsResponse as detail.
 */
public class DetailPayload extends TaggedPayload{

    public TermsResponse detail = null;

    public DetailPayload(String tag, TermsResponse detail){
        super(tag);
        this.detail = detail;
    }
}
