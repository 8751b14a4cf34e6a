/*
 * Reads one venue's details from a JSONObject on demand. Only the id comes back raw, the rest goes
 * through AppUtils.replaceHtmlEntities, and any missing or empty key gives "".
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

public class VenueDetail {
    /**
     * This is the same object the caller passed in, so later changes to it show up in every
     * getter.
     */
    private JSONObject json = null;

    public VenueDetail(JSONObject json){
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

    public String getCountry() {
        return !json.optString("country").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("country")):"";
    }

    /**
     * Coordinates stay text, with no parsing and no "0" default, so an absent value gives "".
     */
    public String getGpsLat() {
        return !json.optString("gps_lat").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("gps_lat")):"";
    }

    public String getGpsLong() {
        return !json.optString("gps_long").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("gps_long")):"";
    }

    public String getLogo() {
        return !json.optString("logo").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("logo")):"";
    }

    /**
     * Returned as one string in whatever layout the JSON holds; nothing here parses times or days.
     */
    public String getOpeningHours() {
        return !json.optString("opening_hours").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("opening_hours")):"";
    }

    public String getEmail() {
        return !json.optString("email").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("email")):"";
    }

    public String getDescription() {
        return !json.optString("description").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("description")):"";
    }

    /**
     * Returns the serialised JSON of the whole venue rather than a formatted summary, so it shows
     * the raw values before any entity processing.
     */
    @Override
    public String toString() {
        return json.toString();
    }
}
