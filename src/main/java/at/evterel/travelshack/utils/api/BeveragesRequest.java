/*
 * Fetches beverages through RequestManager's cache-file call, parses each entry into a Beverage,
 * and publishes the list in a BeveragesPayload on the default EventBus. A reply reaches onSuccess,
 * which parses on a new thread, or onFailure, which posts immediately with whatever list is held.
 * The beverages field, getBeverages and the payload all refer to the same list object from the
 * latest parse.
 */
package at.evterel.travelshack.utils.api;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.BeveragesPayload;
import at.evterel.travelshack.model.BeverageItem;
import at.evterel.travelshack.model2.Beverage;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads beverages from a cached file and posts them as Beverage objects in a BeveragesPayload.
 */
class BeveragesRequest extends BaseRequest {

	private RequestManager requestManager = null;

	/**
	 * Public and shared with listeners; every response fills a new list.
	 */
	public ArrayList<Beverage> beverages = new ArrayList<Beverage>();

	public BeveragesRequest(AppApplication context) {
		super(context);
		prefix = "getBeverages";
		suffix = "beverages.xml";
		requestManager = RequestManager.getInstance(context);
		// Registering under callbackKey before any load lets RequestManager route the reply of
		// loadBeverages back to this instance.
		requestManager.registerCallback(callbackKey, this);
	}

	public void loadBeverages() {
		RequestParams params = new RequestParams();
		params.put("a", prefix);
		params.put("s", application.getStringAS());
		if (UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		} else {
			params.put("sid", application.getSecondaryId());
		}
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		// Each call starts a new fetch. Because onResponse is synchronized, replies from
		// overlapping calls are parsed one at a time, and the later one replaces the list.
		requestManager.requestCacheFile("", params, suffix, callbackKey);
	}

	@Override
	protected synchronized void onResponse(String str) {
		try {
			// A new list is started before the reply is checked, so errors post an empty list.
			beverages = new ArrayList<Beverage>();
			if (str != null && !str.equals("[]") && !str.equals("{}")) {
				LogUtils.info("parse beverages content: " + str);
				// create json content
				JSONObject json = new JSONObject(str);
				String error = json.optString("error");
				if (error.equals("0")) {
					JSONObject jsonObject = json.optJSONObject("beverages");
					if (jsonObject != null) {
						// Values are read in the order names() gives. An empty beverages object
						// makes names() null, so toJSONArray returns null and the result is "0"
						// with an empty list.
						JSONArray array = jsonObject.toJSONArray(jsonObject.names());
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								LogUtils.info("beverages:" + array.getJSONObject(i));
								// A value that is not a JSON object makes getJSONObject throw,
								// which lands in the catch and posts the cache error code.
								BeverageItem p = new BeverageItem(array.getJSONObject(i));
								beverages.add(new Beverage(p.getId(), p.getTitle(), p.getImage(), p.getBeverageCategoryId(), p.getPrice(), p.getDescription()));
							}
						}
					}
					postResult("0");
				} else {
					postResult(error);
				}
			} else {
				postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
		}
	}

	public synchronized ArrayList<Beverage> getBeverages() {
		if (beverages == null) {
			beverages = new ArrayList<Beverage>();
		}
		return beverages;
	}

	@Override
	protected synchronized void postResult(String result) {
		EventBus.getDefault().post(new BeveragesPayload(result, beverages));
	}

	@Override
	public void onSuccess(final String result) {
		new Thread() {
			@Override
			public void run() {
				onResponse(result);
			}
		}.start();
	}

	/**
	 * Runs on the caller's thread and posts the error with the list left by the previous parse.
	 */
	@Override
	public void onFailure(String error) {
		// call the postResult
		postResult(error);
	}

}
