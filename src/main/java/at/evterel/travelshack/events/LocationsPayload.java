/*
 * Payload carrying a tag and a list of VenueDetail objects in the field groups, stored as passed
 * and possibly null.
 */
package at.evterel.travelshack.events;

import at.evterel.travelshack.model.VenueDetail;

import java.util.ArrayList;

public class LocationsPayload extends TaggedPayload{

    public ArrayList<VenueDetail> groups = null;
    public LocationsPayload(String tag, ArrayList<VenueDetail> groups){
        super(tag);
        this.groups = groups;
    }
}
