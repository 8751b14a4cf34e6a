package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.travelshack.utils.AppUtils;

/**
 * Wraps one card voucher category; the counts default to "0" rather than "" so callers can show or
 * parse them.
 */
public class CardVoucherCategoryItem {
    private JSONObject json = null;

    public CardVoucherCategoryItem(JSONObject json){
        // json must not be null, because every getter reads it without a check.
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
     * Stays a string; a non-numeric server value passes through unchanged after entity decoding.
     */
    public String getPointCards() {
        // A missing key gives "0", "" gives "0", and "12" gives "12".
        return !json.optString("point_cards").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("point_cards")):"0";
    }

    public String getVouchers() {
        return !json.optString("vouchers").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("vouchers")):"0";
    }
}
