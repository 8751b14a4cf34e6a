/*
 * Reads one point of interest from a JSONObject on each getter call. The id comes back raw, every
 * other field, including the category id, goes through AppUtils.replaceHtmlEntities, and a missing
 * or empty key gives "".
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

public class PoiItem {
    private JSONObject json = null;

    public PoiItem(JSONObject json){
        this.json = json;
    }

    public String getId() {
        return !json.optString("id").isEmpty()?json.optString("id"):"";
    }

    public String getName() {
        return !json.optString("name").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("name")):"";
    }

    public String getStreet() {
        return !json.optString("street").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("street")):"";
    }

    public String getZip() {
        return !json.optString("zip").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("zip")):"";
    }

    public String getCity() {
        return !json.optString("city").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("city")):"";
    }

    /**
     * Unlike LoyaltyCard, this coordinate is neither parsed nor defaulted to "0". A missing value
     * gives "" and the text is returned as is, so callers converting it to a number must handle
     * "".
     */
    public String getGpsLat() {
        return !json.optString("gps_lat").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("gps_lat")):"";
    }

    /**
     * Same as getGpsLat, for gps_long.
     */
    public String getGpsLong() {
        return !json.optString("gps_long").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("gps_long")):"";
    }

    public String getLogo() {
        return !json.optString("logo").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("logo")):"";
    }

    public String getText() {
        return !json.optString("text").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("text")):"";
    }

    public String getPoiCategoryId() {
        return !json.optString("poi_category_id").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("poi_category_id")):"";
    }
}
