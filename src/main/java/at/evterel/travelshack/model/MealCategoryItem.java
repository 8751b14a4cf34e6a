/*
 * Holds one meal category's JSONObject and reads id, title, items and pdf from it on demand,
 * giving "" for any missing key.
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

/**
 * Wraps one meal category; it has the same shape as BeverageCategoryItem and empty-string defaults.
 */
public class MealCategoryItem {
    private JSONObject json = null;

    public MealCategoryItem(JSONObject json){
        this.json = json;
    }

    public String getId() {
        return !json.optString("id").isEmpty()?json.optString("id"):"";
    }

    public String getTitle() {
        return !json.optString("title").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("title")):"";
    }

    /**
     * The items value is returned as a single string; it is not split or parsed into MealItem
     * objects here.
     */
    public String getItems() {
        return !json.optString("items").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("items")):"";
    }

    public String getPdf() {
        return !json.optString("pdf").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("pdf")):"";
    }
}
