package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.NewsPayload;
import at.evterel.travelshack.model.NewsItem;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the news entries and posts them as a NewsPayload event.
 */
@SuppressWarnings("unused")
class NewsLoader extends BaseRequest {

	private RequestManager cacheManager = null;
	private ArrayList<NewsItem> news = new ArrayList<>();

	/**
	 * Constructor, create a CacheManager instance
	 */
	public NewsLoader(AppApplication application) {
		super(application);

		prefix = "getNews";
		suffix = "news.xml";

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
		params.put("v", "2");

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
            // empty list rather than stale news.
            news = new ArrayList<NewsItem>();
			// An empty array or object is treated like a failed cache read, not like a successful
			// empty result.
			if (response == null || response.equals("[]") || response.equals("{}")) {
				postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
				return;
			}

			// parse json and extract data
			LogUtils.info("parse newses content: " + response);
			JSONObject json = new JSONObject(response);
			String error = json.optString("error");
			// Only an "error" value of exactly "0" counts as success; a missing key yields "" and
			// is posted as that status.
			if (error.equals("0")) {
				JSONObject newsList = json.optJSONObject("news");
				if (newsList != null) {
					// The news come as an object keyed by name; names() is null for an empty
					// object.
					JSONArray itemArray = newsList
							.toJSONArray(newsList.names());
					if (itemArray != null) {
						for (int i = 0; i < itemArray.length(); i++) {
							LogUtils.info("news:" + itemArray.getJSONObject(i));
							NewsItem item = new NewsItem(itemArray
									.getJSONObject(i));
							news.add(item);
						}
					}
				}
				// Success is posted even when "news" is missing, leaving the list empty.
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
	 * @return an ArrayList with the parsed news
	 */
	public synchronized ArrayList<NewsItem> getNews() {

        // A null field is answered with a fresh empty list that is not stored.
        return news != null ? news : new ArrayList<NewsItem>();
    }

    /**
     * Post an NewsPayload event
     * @param status error code
     */
	@Override
	protected synchronized void postResult(String status) {
		EventBus.getDefault().post(new NewsPayload(status, news));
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
