/*
 * Wraps one video entry: video comes back raw, thumb goes through AppUtils.replaceHtmlEntities,
 * and a missing key gives "".
 */
package at.evterel.travelshack.model;

import org.json.JSONObject;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.utils.AppUtils;

public class VideoItem {
    private JSONObject json = null;

    public VideoItem(JSONObject json){
        this.json = json;
        // A null json throws NullPointerException here, at construction rather than at the first
        // getter.
        LogUtils.error(json.toString());
    }

    public String getVideo() {
        return !json.optString("video").isEmpty()?json.optString("video"):"";
    }

    public String getThumb() {
        return !json.optString("thumb").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("thumb")):"";
    }

}
