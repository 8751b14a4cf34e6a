package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Station;

import java.util.ArrayList;

/**
 * Event payload that carries Station entries named gifts; the list may be null.
 */
public class GiftsPayload extends TaggedPayload {
    public ArrayList<Station> gifts = null;
    public GiftsPayload(String tag, ArrayList<Station> gifts){
        super(tag);
        this.gifts = gifts;
    }
}
