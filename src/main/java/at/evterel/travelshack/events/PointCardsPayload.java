package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Article;

import java.util.ArrayList;

/**
 * Carries Article point cards without logging, so a null list is accepted.
 */
public class PointCardsPayload  extends TaggedPayload{
    public ArrayList<Article> pointCards = null;
    public PointCardsPayload(String tag, ArrayList<Article> pointCards){
        super(tag);
        this.pointCards = pointCards;
    }
}
