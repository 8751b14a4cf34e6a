package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.PointCard;

import java.util.ArrayList;

/**
 * Carries point cards without logging, so a null list is accepted.
 */
public class PointCardsPayload  extends TaggedPayload{
    public ArrayList<PointCard> pointCards = null;
    public PointCardsPayload(String tag, ArrayList<PointCard> pointCards){
        super(tag);
        this.pointCards = pointCards;
    }
}
