/*
 * Exposes the error and imprint strings of a JSON response, both returned without entity
 * processing and as "" when missing.
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

public class ImprintResponse {
    private JSONObject json = null;

    public ImprintResponse(JSONObject json){
        this.json = json;
    }

    public String getError() {
        return !json.optString("error").isEmpty()?json.optString("error"):"";
    }

    public String getImprint() {
        return !json.optString("imprint").isEmpty()?json.optString("imprint"):"";
    }
}
