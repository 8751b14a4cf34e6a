/*
 * Wraps one loyalty card's JSONObject: ids come back raw, other text fields go through
 * AppUtils.replaceHtmlEntities, and missing keys give "". Only the coordinates differ, because an
 * empty value becomes "0" and a parseable one is normalised through Double.
 */
package at.evterel.travelshack.model;

import android.text.TextUtils;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

public class LoyaltyCard {
    private JSONObject json = null;
    /**
     * This field is public and writable and starts as "blue"; nothing in the JSON sets it.
     */
    public String color = "blue";

    public LoyaltyCard(JSONObject json){
        this.json = json;
    }

    public String getId() {
        return !json.optString("id").isEmpty()?json.optString("id"):"";
    }

    public String getCardVoucherCategoryId() {
        return !json.optString("card_voucher_category_id").isEmpty()?json.optString("card_voucher_category_id"):"";
    }

    public String getTitle() {
        return !json.optString("title").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("title")):"";
    }

    /**
     * Returned as text, not as a number, and an absent key gives "" rather than "0".
     */
    public String getPointsToCollect() {
        return !json.optString("points_to_collect").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("points_to_collect")):"";
    }

    public String getLogo() {
        return !json.optString("logo").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("logo")):"";
    }

    public String getText() {
        return !json.optString("text").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("text")):"";
    }

    public String getIntroduction() {
        return !json.optString("introduction").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("introduction")):"";
    }

    public String getPointsCollected() {
        return !json.optString("points_collected").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("points_collected")):"";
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
     * A value such as "48.2" comes back as "48.2", "48" as "48.0", and a missing key as "0". Text
     * that Double.valueOf cannot parse, such as "abc", is returned decoded but otherwise unchanged
     * after the stack trace is printed.
     */
    public String getGpsLat() {
        String gpsLat = !json.optString("gps_lat").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("gps_lat")):"";

        if(!TextUtils.isEmpty(gpsLat)) {
            try {
                gpsLat = String.valueOf(Double.valueOf(gpsLat));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        else {
            gpsLat = "0";
        }

        return gpsLat;
    }

    /**
     * Same steps as getGpsLat for the gps_long key, so " 16.37 " becomes "16.37" because
     * Double.valueOf ignores surrounding whitespace.
     */
    public String getGpsLong() {
        String gpsLong = !json.optString("gps_long").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("gps_long")):"";

        if(!TextUtils.isEmpty(gpsLong)) {
            try {
                gpsLong = String.valueOf(Double.valueOf(gpsLong));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        else {
            gpsLong = "0";
        }

        return gpsLong;
    }
}
