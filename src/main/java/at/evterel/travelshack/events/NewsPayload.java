package at.evterel.travelshack.events;

import at.evterel.travelshack.model.NewsItem;

import java.util.ArrayList;

/**
 * Event payload that carries a list of NewsItem entries named keys.
 */
public class NewsPayload  extends TaggedPayload{
    public ArrayList<NewsItem> keys = null;
    public NewsPayload(String tag, ArrayList<NewsItem> keys){
        super(tag);
        this.keys = keys;
    }
}
