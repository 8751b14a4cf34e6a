/*
 * Payload carrying a tag and a list of Meal objects in the field items, stored as passed.
 */
package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Meal;

import java.util.ArrayList;

public class MealsPayload extends TaggedPayload{
    public ArrayList<Meal> items = null;
    public MealsPayload(String tag, ArrayList<Meal> items){
        super(tag);
        this.items = items;
    }
}
