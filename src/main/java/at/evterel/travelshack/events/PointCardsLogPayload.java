/*
 * Payload carrying a tag and a PointCard list, and writing the list's size to the log when it is
 * built.
 */
package at.evterel.travelshack.events;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.model2.PointCard;

import java.util.ArrayList;

/**
 * Carries point cards and logs their count on creation.
 */
public class PointCardsLogPayload extends TaggedPayload {

    public ArrayList<PointCard> pointCards = null;
    public PointCardsLogPayload(String tag, ArrayList<PointCard> pointCards){
        super(tag);
        this.pointCards = pointCards;
        // Calls size() on the list, so a null list throws here; PointCardsPayload carries the same
        // data without this call.
        LogUtils.error("pointCards.size(): "+pointCards.size());
    }
}
