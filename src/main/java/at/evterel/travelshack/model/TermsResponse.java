/*
 * Exposes the error and tos strings of a JSON response, returned without entity processing and as
 * "" when missing.
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

public class TermsResponse {
    private JSONObject json = null;

    public TermsResponse(JSONObject json){
        this.json = json;
    }

    public String getError() {
        return !json.optString("error").isEmpty()?json.optString("error"):"";
    }

    public String getTos() {
        return !json.optString("tos").isEmpty()?json.optString("tos"):"";
    }
}
