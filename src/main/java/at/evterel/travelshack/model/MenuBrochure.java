package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

/**
 * Wraps one menu brochure; it has the same shape as PdfBrochure and empty-string defaults.
 */
public class MenuBrochure {
    private JSONObject json = null;

    public MenuBrochure(JSONObject json){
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

    public String getPdf() {
        return !json.optString("pdf").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("pdf")):"";
    }
}
