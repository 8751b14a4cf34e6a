/*
 * Wraps one voucher's JSONObject and reads each field on demand. Ids come back raw, other text
 * fields go through AppUtils.replaceHtmlEntities, and missing keys give "". The coordinates are
 * normalised through Double, with "0" for a missing value, in the same way as LoyaltyCard.
 */
package at.evterel.travelshack.model;

import android.text.TextUtils;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

public class VoucherDetail {
    private JSONObject json = null;
    /**
     * This field is public and writable and starts as "blue"; no getter or JSON key sets it.
     */
    public String color = "blue";

    public VoucherDetail(JSONObject json){
        this.json = json;
    }

    public String getId() {
        return !json.optString("id").isEmpty()?json.optString("id"):"";
    }

    public String getCardVoucherCategoryId() {
        return !json.optString("card_voucher_category_id").isEmpty()?json.optString("card_voucher_category_id"):"";
    }

    /**
     * Kept as text in the JSON's own format; nothing here parses it into a date or compares it
     * with the current time.
     */
    public String getValidTo() {
        return !json.optString("valid_to").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("valid_to")):"";
    }

    /**
     * Returned as text, and an absent amount gives "" rather than "0".
     */
    public String getValidAmount() {
        return !json.optString("valid_amount").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("valid_amount")):"";
    }

    /**
     * getHappyHourFrom, getHappyHourTo and getHappyHourDays each return their own text, and no
     * time window is checked here.
     */
    public String getHappyHourFrom() {
        return !json.optString("happy_hour_from").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("happy_hour_from")):"";
    }

    public String getHappyHourTo() {
        return !json.optString("happy_hour_to").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("happy_hour_to")):"";
    }

    public String getHappyHourDays() {
        return !json.optString("happy_hour_days").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("happy_hour_days")):"";
    }

    public String getTitle() {
        return !json.optString("title").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("title")):"";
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

    public String getType() {
        return !json.optString("type").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("type")):"";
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
     * "47.07" stays "47.07", "47" becomes "47.0", and a missing key gives "0". Text that
     * Double.valueOf rejects, such as "n/a", is returned decoded but unparsed after the stack
     * trace is printed.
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
     * Same steps as getGpsLat for gps_long. Double.valueOf drops surrounding whitespace, so " 15.4
     * " becomes "15.4".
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
