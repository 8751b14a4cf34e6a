package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.ItemPayload;
import at.evterel.travelshack.model.MenuConfig;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the menu configuration and posts it as an ItemPayload event.
 */
class MenuLoader extends BaseRequest {

	private RequestManager cacheManager = null;
	private MenuConfig menu = null;

    /**
     * Constructor, create a CacheManager instance
     */
	public MenuLoader(AppApplication application) {
		super(application);

		prefix = "getMenu";
		suffix = "menus.xml";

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
        if (UserSession.getInstance().isLoggedIn()) {
            params.put("sid", UserSession.getInstance().getToken());
        } else {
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
    protected void onResponse(String response) {
        try {

            // An empty array or object is treated like a failed cache read; menu keeps its
            // previous value in this case.
            if (response == null || response.equals("[]") || response.equals("{}")) {
                postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
                return;
            }
            // parse json and extract data
            LogUtils.info("parse menu content: " + response);
            // menu is replaced before its error code is checked, so getMenu returns the new object
            // even when the backend reports an error.
            menu = new MenuConfig(new JSONObject(response));
            if (menu != null) {
                // Only an error code of exactly "0" posts the menu; any other code posts the code
                // with a null menu.
                if (menu.getError().equals("0")) {
                    EventBus.getDefault().post(new ItemPayload("0", menu));
                } else {
                    EventBus.getDefault().post(new ItemPayload(menu.getError(), null));
                }
            } else {
                postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
        }

    }

    /**
     * @return the parsed menu
     */
	public MenuConfig getMenu() {
		return menu;
	}

    /**
     * Post an ItemPayload event
     *
     * @param status error code
     */
	@Override
	protected void postResult(String status) {
		// Failure events carry whatever menu was parsed last, which may be null or an earlier
		// result.
		EventBus.getDefault().post(new ItemPayload(status, menu));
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
