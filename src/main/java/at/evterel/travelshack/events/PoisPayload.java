package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Poi;

import java.util.ArrayList;

/**
 * Event payload that carries Poi entries; the list may be null.
 */
public class PoisPayload extends TaggedPayload {
    /**
     * Stored as given, not copied; receivers must handle null.
     */
    public ArrayList<Poi> pois = null;
    public PoisPayload(String tag, ArrayList<Poi> pois){
        super(tag);
        this.pois = pois;
    }
}
