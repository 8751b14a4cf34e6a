/*
 * Reads one point-of-interest category's id, title and items from a JSONObject. The id is raw, the
 * others go through AppUtils.replaceHtmlEntities, and a missing key gives "".
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

public class PoiCategoryItem {
    private JSONObject json = null;

    public PoiCategoryItem(JSONObject json){
        this.json = json;
    }

    public String getId() {
        return !json.optString("id").isEmpty()?json.optString("id"):"";
    }

    public String getTitle() {
        return !json.optString("title").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("title")):"";
    }

    public String getItems() {
        return !json.optString("items").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("items")):"";
    }
}
