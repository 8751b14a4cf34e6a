package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.travelshack.events.PoisPayload;
import at.evterel.travelshack.model.PoiItem;
import at.evterel.travelshack.model2.Poi;
import at.evterel.atlibrary.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses POIs into Poi objects and posts them as a PoisPayload event.
 */
@SuppressWarnings("unused")
class PoisLoader extends BaseRequest {

    public ArrayList<Poi> pois;

    /**
     * Handle response
     * called by cacheManager, not in the UI thread
     */
    @Override
    protected synchronized void onResponse(String response) {
        try {
            // The list is emptied before any early return, so an error payload always carries an
            // empty list.
            pois = new ArrayList<Poi>();
            // An empty array or object is treated like a failed cache read, not like a successful
            // empty result.
            if (response == null || response.equals("[]") || response.equals("{}")) {
                postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
                return;
            }
            // parse json and extract data
            LogUtils.info("parse pois content: " + response.toString());
            JSONObject json = new JSONObject(response);
            String error = json.optString("error");
            // Only an "error" value of exactly "0" counts as success.
            if (error.equals("0")) {
                JSONObject poisList = json.optJSONObject("pois");
                if (poisList != null) {
                    JSONArray itemArray = poisList
                            .toJSONArray(poisList.names());
                    if (itemArray != null) {
                        // i is declared outside the loop so the position passed to each Poi
                        // matches its index in the JSON array.
                        int i = 0;
                        // an invalid coordinate stops reading the remaining pois
                        try {
                            // Because the try wraps the whole loop, pois read before a bad
                            // coordinate are kept. Example: a bad latitude in the third entry
                            // keeps only the first two.
                            for (; i < itemArray.length(); i++) {
                                LogUtils.info("pois:" + itemArray.getJSONObject(i));
                                // read a JSON data object and use it as PoiItem
                                PoiItem item = new PoiItem(itemArray.getJSONObject(i));
                                // then put into a different datatype POJO Poi and save it
                                Poi poiItem = new Poi(
                                        item.getId(),
                                        item.getPoiCategoryId(),
                                        item.getName(),
                                        Double.valueOf(item.getGpsLat()),
                                        Double.valueOf(item.getGpsLong()),
                                        item.getLogo(),
                                        item.getStreet() + ", " + item.getZip() + ", " + item.getCity(),
                                        item.getText(),
                                        i);

                                pois.add(poiItem);
                            }
                        } catch(NumberFormatException e) {
                                e.printStackTrace();
                        }
                    }
                }
                // Success is still posted after a coordinate error, with the partial list.
                postResult("0");
            } else {
                postResult(error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
        }

    }

    /**
     * Post an PoisPayload event
     * @param status error code
     */
    @Override
    protected synchronized void postResult(String status) {
        EventBus.getDefault().post(new PoisPayload(status, pois));
    }


    /**
     * The response is parsed on a new thread, so the event may be posted off the UI thread.
     */
    @Override
    public void onSuccess(final String response) {
        // Create a new thread to handle the possibly large load in the background
        new Thread() {
            @Override
            public void run() {
                onResponse(response);
            }
        }.start();
    }

    @Override
    public void onFailure(String errorMessage) {
        postResult(errorMessage);
    }

    protected PoisLoader() {
        super(null);
    }

}
