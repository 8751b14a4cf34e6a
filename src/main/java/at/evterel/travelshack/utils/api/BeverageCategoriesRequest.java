/*
 * Fetches beverage categories through RequestManager's cache-file call and publishes them on the
 * default EventBus. loadBeverageCategories sends the query. RequestManager answers through
 * onSuccess, which parses on a fresh thread in onResponse, or through onFailure, which posts at
 * once. The parsed list lives in categories, which postResult hands to CategoryListPayload and
 * getCategories returns, so listeners get the same object the getter returns until the next parse
 * replaces it.
 */
package at.evterel.travelshack.utils.api;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.CategoryListPayload;
import at.evterel.travelshack.model.BeverageCategoryItem;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads beverage categories from a cached file and turns each BeverageCategoryItem into a Category.
 */
class BeverageCategoriesRequest extends BaseRequest {

	private RequestManager requestManager = null;
	private ArrayList<Category> categories = new ArrayList<Category>();

	public BeverageCategoriesRequest(AppApplication context) {
		super(context);
		prefix = "getBeverageCategories";
		suffix = "beveragecategories.xml";
		requestManager = RequestManager.getInstance(context);
		// callbackKey is registered here and passed again with each request, which pairs
		// RequestManager's replies with this instance.
		requestManager.registerCallback(callbackKey, this);
	}

	public void loadBeverageCategories() {
		RequestParams params = new RequestParams();
		params.put("a", prefix);
		params.put("s", application.getStringAS());
		// sid carries the session token when logged in and the application's secondary id
		// otherwise.
		if (UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		} else {
			params.put("sid", application.getSecondaryId());
		}
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		requestManager.requestCacheFile("", params, suffix, callbackKey);
	}

	@Override
	protected synchronized void onResponse(String str) {
		try {
			// A new list is started before the reply is checked, so any failure posts an empty list.
			categories = new ArrayList<Category>();
			// A null reply or the literal "[]" or "{}" counts as a failed cache read, not as an
			// empty list.
			if (str != null && !str.equals("[]") && !str.equals("{}")) {
				LogUtils.info("parse beverage categories content: " + str.toString());
				// create json content
				JSONObject json = new JSONObject(str);
				String error = json.optString("error");
				// If the error field is missing or is not exactly "0", parsing is skipped and that
				// value is posted as the result.
				if (error.equals("0")) {
					JSONObject jsonObject = json.optJSONObject("beverage_categories");
					if (jsonObject != null) {
						// names() is null for an empty object, and toJSONArray then returns null,
						// so {"error":"0","beverage_categories":{}} still posts "0" with no
						// categories.
						JSONArray array = jsonObject.toJSONArray(jsonObject.names());
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								LogUtils.info("beverage category:" + array.getJSONObject(i));
								BeverageCategoryItem p = new BeverageCategoryItem(array.getJSONObject(i));
								// The index i is stored as each category's position, so position 0
								// is the first key returned.
								categories.add(new Category(p.getId(), p.getTitle(), "", p.getItems(), p.getPdf(), i));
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

	public synchronized ArrayList<Category> getCategories() {
		if (categories == null) {
			categories = new ArrayList<Category>();
		}
		return categories;
	}

	/**
	 * Synchronized with onResponse, so a failure callback that arrives mid-parse waits and then
	 * posts the finished list.
	 */
	@Override
	protected synchronized void postResult(String result) {
		EventBus.getDefault().post(new CategoryListPayload(result, categories));
	}

	@Override
	public void onSuccess(final String result) {
		// Parsing runs on its own thread, so the caller delivering the reply returns at once, and
		// results arrive only through the EventBus post.
		new Thread() {
			@Override
			public void run() {
				onResponse(result);
			}
		}.start();
	}

	@Override
	public void onFailure(String error) {
		// call the postResult
		postResult(error);
	}

}
