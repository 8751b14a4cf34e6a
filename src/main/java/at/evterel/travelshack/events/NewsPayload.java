package at.evterel.travelshack.events;

import at.evterel.travelshack.model.IntroPage;

import java.util.ArrayList;

/**
 * Event payload that carries a list of IntroPage entries named keys.
 */
public class NewsPayload  extends TaggedPayload{
    public ArrayList<IntroPage> keys = null;
    public NewsPayload(String tag, ArrayList<IntroPage> keys){
        super(tag);
        this.keys = keys;
    }
}
