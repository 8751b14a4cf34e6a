/*
 * Wraps one media article. Its text fields are read on demand, while the videos object is turned
 * into a list of VideoItem only once, in the constructor.
 */
package at.evterel.travelshack.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.utils.AppUtils;

public class MediaArticle {
    private JSONObject json = null;
    /**
     * Stays null when "videos" is absent or is not a JSON object, so callers of getVideos must
     * check for null.
     */
    private ArrayList<VideoItem> videos;

    public MediaArticle(JSONObject json){
        this.json = json;

        // optJSONObject gives null for a missing key or for a value of another type, such as an
        // array.
        JSONObject jsonObject = json.optJSONObject("videos");
        if (jsonObject != null) {
            JSONArray jsonNames = jsonObject.names();
            JSONArray jsonArray = null;

            try {
                // Order follows the order of names() from the JSON object, so no particular order
                // is guaranteed. An empty object has no names and gives an empty list.
                jsonArray = jsonNames == null ? new JSONArray() : jsonObject.toJSONArray(jsonNames);

                int len = jsonArray.length();
                videos = new ArrayList<>();

                LogUtils.error(jsonArray.toString());

                for (int i = 0; i < len; i++) {
                    // getJSONObject throws for a value that is not an object, and the catch below
                    // then leaves videos holding the items added before it.
                    LogUtils.error(jsonArray.getJSONObject(i).toString());
                    VideoItem wrapper = new VideoItem(jsonArray.getJSONObject(i));
                    videos.add(wrapper);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getTitle() {
        return !json.optString("title").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("title")):"";
    }

    public String getText() {
        return !json.optString("text").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("text")):"";
    }

    /**
     * Returned as one string; nothing here splits it into separate images.
     */
    public String getImages() {
        return !json.optString("images").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("images")):"";
    }

    public String getType() {
        return !json.optString("type").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("type")):"";
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }
}
