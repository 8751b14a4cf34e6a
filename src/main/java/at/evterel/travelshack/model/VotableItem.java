/*
 * Reads one votable entry's id, description, image, name and votes from a JSONObject. The id and
 * votes are raw, and the text fields go through AppUtils.replaceHtmlEntities.
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

public class VotableItem {
    private JSONObject json = null;

    public VotableItem(JSONObject json){
        this.json = json;
    }

    public String getId() {
        return !json.optString("id").isEmpty()?json.optString("id"):"";
    }

    public String getDescription() {
        return !json.optString("description").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("description")):"";
    }

    public String getImage() {
        return !json.optString("image").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("image")):"";
    }

    public String getName() {
        return !json.optString("name").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("name")):"";
    }

    /**
     * Defaults to "0" instead of "", so a missing count can be shown or parsed directly; the value
     * is still a string.
     */
    public String getVotes() {
        return !json.optString("votes").isEmpty()?json.optString("votes"):"0";
    }
}
