/*
 * Reads one beverage entry from a JSONObject on each getter call, and a missing or empty key gives
 * an empty string. The id fields come back raw, while title, image, description and price first go
 * through AppUtils.replaceHtmlEntities.
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

public class BeverageItem {
    /**
     * This is the same object the caller passed in, so later changes to it show in every getter; a
     * null object passes the constructor but makes each getter throw NullPointerException.
     */
    private JSONObject json = null;

    public BeverageItem(JSONObject json){
        this.json = json;
    }

    public String getId() {
        return !json.optString("id").isEmpty()?json.optString("id"):"";
    }

    public String getBeverageCategoryId() {
        return !json.optString("beverage_category_id").isEmpty()?json.optString("beverage_category_id"):"";
    }

    public String getTitle() {
        return !json.optString("title").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("title")):"";
    }

    public String getImage() {
        return !json.optString("image").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("image")):"";
    }

    public String getDescription() {
        return !json.optString("description").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("description")):"";
    }

    public String getPrice() {
        return !json.optString("price").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("price")):"";
    }
}
