/*
 * Reads one meal from a JSONObject on each call. The id and meal_category_id come back raw, the
 * display fields go through AppUtils.replaceHtmlEntities, and a missing or empty key gives "".
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

public class MealItem {
    private JSONObject json = null;

    public MealItem(JSONObject json){
        this.json = json;
    }

    public String getId() {
        return !json.optString("id").isEmpty()?json.optString("id"):"";
    }

    public String getMealCategoryId() {
        return !json.optString("meal_category_id").isEmpty()?json.optString("meal_category_id"):"";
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

    /**
     * The price stays a string as sent, and an absent price gives "" rather than "0", so callers
     * parsing it must handle the empty case.
     */
    public String getPrice() {
        return !json.optString("price").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("price")):"";
    }
}
