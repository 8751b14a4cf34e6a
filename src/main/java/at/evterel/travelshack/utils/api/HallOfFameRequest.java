/*
 * Loads the hall of fame through a plain text request and posts its VotableItem entries in a
 * HallOfFamePayload on the default EventBus. onSuccess parses on a new thread inside the
 * synchronized onResponse, and onFailure posts at once. The employees list is replaced only by a
 * successful reply that yields an array, so every other outcome posts the list from the last such
 * reply.
 */
package at.evterel.travelshack.utils.api;

import android.text.TextUtils;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.HallOfFamePayload;
import at.evterel.travelshack.model.MenuConfig;
import at.evterel.travelshack.model.VotableItem;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallOfFameRequest extends BaseRequest {

	private RequestManager requestManager = null;
	/**
	 * Public; a load with employees fills a new list, so listeners keep the one they hold.
	 */
	public ArrayList<VotableItem> employees = new ArrayList<VotableItem>();

	public HallOfFameRequest(AppApplication context) {
		super(context);
		requestManager = RequestManager.getInstance(context);
		requestManager.registerCallback(callbackKey, this);
	}

	public void loadHallOfFame() {
		RequestParams params = new RequestParams();
		params.put("a", "getHallOfFame");
		params.put("s", application.getStringAS());
		if (UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		} else {
			params.put("sid", application.getSecondaryId());
		}
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		// requestText is used rather than the cache-file call, so no suffix is passed.
		requestManager.requestText("", params, callbackKey);
	}

	@Override
	protected synchronized void onResponse(String str) {
		LogUtils.error("load best team responseStr: " + str);
		try {
			if (str != null && !str.equals("[]") && !str.equals("{}")) {
				JSONObject json = new JSONObject(str);

				String error = json.optString("error");
				if (error.equals("0")) {
					JSONObject employeesJSON = json.optJSONObject("employees");
					if (employeesJSON != null) {
						// Key order comes from MenuConfig.sortedArray over the object's names, not
						// from names() directly.
						JSONArray array = employeesJSON.toJSONArray(MenuConfig.sortedArray(employeesJSON.names()));
						if (array != null) {
							// A new list is started only when a success reply has an employees
							// object, so errors keep the previous entries.
							employees = new ArrayList<VotableItem>();
							for (int i = 0; i < array.length(); i++) {
								// optJSONObject gives null for a value that is not an object, so a
								// bad entry reaches VotableItem instead of throwing.
								VotableItem p = new VotableItem(array.optJSONObject(i));
								// Entries whose id is null or empty are dropped; for example,
								// three entries with one blank id give a list of two.
								if(!TextUtils.isEmpty(p.getId())){
									employees.add(p);
								}
							}
						}
					}
					// Also reached when employees is absent, which posts "0" with the earlier
					// list.
					postResult("0");
				} else {
					postResult(error);
				}
			}
			// Something went wrong with server...
			else {
				postResult("ERROR_SERVER");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			postResult("ERROR_SERVER");
		}
	}

	@Override
	protected synchronized void postResult(String result) {
		EventBus.getDefault().post(new HallOfFamePayload(result, employees));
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

	@Override
	public void onFailure(String error) {
		// call the postResult
		postResult(error);
	}

}
