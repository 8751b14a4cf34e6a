package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

/**
 * Wraps one beverage category entry; every getter yields an empty string when the key is absent or
 * empty.
 */
public class BeverageCategoryItem {
    private JSONObject json = null;

    /**
     * json must not be null, because every getter reads it without a check.
     */
    public BeverageCategoryItem(JSONObject json){
        this.json = json;
    }

    public String getId() {
        // Unlike the other fields, id is not entity-decoded.
        return !json.optString("id").isEmpty()?json.optString("id"):"";
    }

    public String getTitle() {
        return !json.optString("title").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("title")):"";
    }

    /**
     * Returned as a decoded string, not parsed into a list or number.
     */
    public String getItems() {
        return !json.optString("items").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("items")):"";
    }

    public String getPdf() {
        return !json.optString("pdf").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("pdf")):"";
    }
}
