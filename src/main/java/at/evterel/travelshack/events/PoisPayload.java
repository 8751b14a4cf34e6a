package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Station;

import java.util.ArrayList;

/**
 * Event payload that carries Station entries named gifts; the list may be null.
 */
public class PoisPayload extends TaggedPayload {
    public ArrayList<Station> gifts = null;
    public PoisPayload(String tag, ArrayList<Station> gifts){
        super(tag);
        this.gifts = gifts;
    }
}
