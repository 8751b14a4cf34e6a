/*
 * Reads a news entry's title, image, text and introduction from a JSONObject on each getter call,
 * so nothing is cached.
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

/**
 * Wraps one news entry; all fields are entity-decoded and default to an empty string.
 */
public class NewsItem {
    /**
     * A null object passes the constructor but makes each getter throw NullPointerException.
     */
    private JSONObject json = null;

    public NewsItem(JSONObject json){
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

    /**
     * introduction and text are separate keys, and neither falls back to the other.
     */
    public String getIntroduction() {
        return !json.optString("introduction").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("introduction")):"";
    }
}
