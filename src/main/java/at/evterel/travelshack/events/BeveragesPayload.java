/*
 * Payload carrying a tag and a list of Beverage objects in the field places, stored as passed.
 */
package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Beverage;

import java.util.ArrayList;

public class BeveragesPayload extends TaggedPayload{
    public ArrayList<Beverage> places = null;
    public BeveragesPayload(String tag, ArrayList<Beverage> places){
        super(tag);
        this.places = places;
    }
}
