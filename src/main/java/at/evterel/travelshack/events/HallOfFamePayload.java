/*
 * Payload with the same shape as EmployeesPayload: a tag plus a VotableItem list in points, stored
 * as passed.
 */
package at.evterel.travelshack.events;

import at.evterel.travelshack.model.VotableItem;

import java.util.ArrayList;

public class HallOfFamePayload extends TaggedPayload{
    public ArrayList<VotableItem> points = null;
    public HallOfFamePayload(String tag, ArrayList<VotableItem> points){
        super(tag);
        this.points = points;
    }
}
