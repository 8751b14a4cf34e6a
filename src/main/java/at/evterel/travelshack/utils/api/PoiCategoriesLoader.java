package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.travelshack.events.CategoryItemsPayload;
import at.evterel.travelshack.model.PoiCategoryItem;
import at.evterel.travelshack.model2.Category;
import at.evterel.atlibrary.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses POI categories into Category objects and posts them as a CategoryItemsPayload event.
 */
@SuppressWarnings("unused")
class PoiCategoriesLoader extends BaseRequest {

	public ArrayList<Category> poiCategories;

	/**
	 * Handle response
	 * called by cacheManager, not in the UI thread
	 */
	@Override
	protected synchronized void onResponse(String response) {
		try {
			// The list is emptied before any early return, so an error payload always carries an
			// empty list.
			poiCategories = new ArrayList<Category>();
			// An empty array or object is treated like a failed cache read, not like a successful
			// empty result.
			if (response == null || response.equals("[]") || response.equals("{}")) {
				postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
				return;
			}
			// parse json and extract data
			LogUtils.info("parse pois categories content: " + response.toString());
			JSONObject json = new JSONObject(response);
			String error = json.optString("error");
			// Only an "error" value of exactly "0" counts as success.
			if (error.equals("0")) {
				JSONObject poisList = json.optJSONObject("poi_categories");
				if (poisList != null) {
					// The categories come as an object keyed by id; names() is null for an empty
					// object.
					JSONArray itemArray = poisList
							.toJSONArray(poisList.names());
					if (itemArray != null) {
						for (int i = 0; i < itemArray.length(); i++) {
							LogUtils.info("pois category:" + itemArray.getJSONObject(i));
							// read a JSON data object and use it as PoiCategoryItem
							PoiCategoryItem item = new PoiCategoryItem(itemArray.getJSONObject(i));
							// then put into a different datatype POJO Category and save it
							Category category = new Category(
									item.getId(),
									item.getTitle(),
									"",
									item.getItems(),
									"",
									i);

							// The loop index i is passed as the position, so the order follows the
							// key order of the JSON object.
							poiCategories.add(category);
						}
					}
				}
				// Success is posted even when "poi_categories" is missing, leaving the list empty.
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
	 * Post an CategoryItemsPayload event
	 * @param status error code
	 */
	@Override
	protected synchronized void postResult(String status) {
		EventBus.getDefault().post(new CategoryItemsPayload(status, poiCategories));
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

	protected PoiCategoriesLoader() {
		super(null);
	}

}
