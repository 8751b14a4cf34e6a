package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.LocationsPayload;
import at.evterel.travelshack.model.VenueDetail;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the locations list from the backend and posts the result as a LocationsPayload event.
 */
@SuppressWarnings("unused")
class LocationsLoader extends BaseRequest {

	private RequestManager cacheManager = null;
	public ArrayList<VenueDetail> locations = new ArrayList<>();

    /**
     * Constructor, create a CacheManager instance
     */
	public LocationsLoader(AppApplication application) {
		super(application);

		prefix = "getLocations";
		suffix = "locations.xml";

		// The callback is keyed by callbackKey, so onSuccess and onFailure reach this instance
		// only after registration.
		cacheManager = RequestManager.getInstance(application);
		cacheManager.registerCallback(callbackKey, this);
	}

    /**
     * Files are requested from the web server
     */
	public void requestFromServer() {
		// create the request parameter object for the webservice call
		RequestParams params = new RequestParams();
		params.put("a", prefix);  // action of the web service
		params.put("s", application.getStringAS());
        // Logged-in users send their session token as sid; anonymous users send the secondary id
        // instead.
        if(UserSession.getInstance().isLoggedIn()){
            params.put("sid", UserSession.getInstance().getToken());
        }
        else {
            params.put("sid", application.getSecondaryId());
        }
		params.put("l", application.getLanguageCode());
		params.put("v", "2"); // version of the content service

		// do the webservice request to the backend
		cacheManager.requestCacheFile("", params, suffix, callbackKey);
	}

    /**
     * Handle response
     * called by cacheManager, not in the UI thread
     */
	@Override
	protected synchronized void onResponse(String response) {
		try {
			// The list is emptied before any early return, so an error payload always carries an
			// empty list rather than stale locations.
			locations = new ArrayList<VenueDetail>();
			// An empty array or object is treated like a failed cache read, not like a successful
			// empty result.
			if (response == null || response.equals("[]") || response.equals("{}")) {
				postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
				return;
			}
			// parse json and extract data
			LogUtils.info("parse locations content: " + response.toString());
			JSONObject json = new JSONObject(response);
			String error = json.optString("error");
			// Only an "error" value of exactly "0" counts as success; a missing "error" key yields
			// "" and is posted as that status.
			if (error.equals("0")) {
				JSONObject locationsList = json.optJSONObject("locations");
				if (locationsList != null) {
					// The locations come as an object keyed by name; toJSONArray turns its values
					// into an array, and names() is null for an empty object.
					JSONArray itemArray = locationsList
							.toJSONArray(locationsList.names());
					if (itemArray != null) {
						for (int i = 0; i < itemArray.length(); i++) {
							LogUtils.info("location:" + itemArray.getJSONObject(i));
							VenueDetail item = new VenueDetail(itemArray.getJSONObject(i));
							locations.add(item);
						}
					}
				}
				// Success is posted even when "locations" is missing, leaving the list empty.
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
     * @return an ArrayList with the parsed locations
     */
	public synchronized ArrayList<VenueDetail> getLocations() {
		if (locations == null) {
			locations = new ArrayList<VenueDetail>();
		}
		return locations;
	}

    /**
     * Post an LocationsPayload event
     * @param status error code
     */
	@Override
	protected synchronized void postResult(String status) {
		// Every result, success or failure, is posted with the current list.
		EventBus.getDefault().post(new LocationsPayload(status, locations));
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

}
