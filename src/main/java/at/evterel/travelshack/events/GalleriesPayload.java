/*
 * Payload carrying a tag and a list of MediaArticle objects in the field entries, stored as passed
 * and possibly null.
 */
package at.evterel.travelshack.events;

import at.evterel.travelshack.model.MediaArticle;

import java.util.ArrayList;

public class GalleriesPayload  extends TaggedPayload{
    public ArrayList<MediaArticle> entries = null;
    public GalleriesPayload(String tag, ArrayList<MediaArticle> entries){
        super(tag);
        this.entries = entries;
    }
}
