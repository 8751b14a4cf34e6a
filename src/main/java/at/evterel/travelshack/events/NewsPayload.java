package at.evterel.travelshack.events;

import at.evterel.travelshack.model.NewsItem;

import java.util.ArrayList;

/**
 * Event payload that carries a list of NewsItem entries.
 */
public class NewsPayload  extends TaggedPayload{
    /**
     * May also be null, since the constructor stores the argument unchecked.
     */
    public ArrayList<NewsItem> news = null;
    public NewsPayload(String tag, ArrayList<NewsItem> news){
        super(tag);
        this.news = news;
    }
}
