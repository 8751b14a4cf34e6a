/*
 * Reads the title, image and text of one info page from a JSONObject, each passed through
 * AppUtils.replaceHtmlEntities and defaulting to an empty string when the key is missing or empty.
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

public class InfoPage {
    private JSONObject json = null;

    public InfoPage(JSONObject json){
        this.json = json;
    }

    public String getTitle() {
        return !json.optString("title").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("title")):"";
    }

    public String getImage() {
        return !json.optString("image").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("image")):"";
    }

    public String getText() {
        return !json.optString("text").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("text")):"";
    }

}
