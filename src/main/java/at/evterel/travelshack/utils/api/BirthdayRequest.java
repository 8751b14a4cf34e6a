/*
 * Asks the server for the logged-in user's birthday status and posts a FlagPayload holding the
 * result code, the days until the birthday, and whether a birthday voucher was created.
 */
package at.evterel.travelshack.utils.api;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.FlagPayload;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing is kept on the instance, unlike the cached loaders; each outcome exists only in the
 * posted FlagPayload.
 */
public class BirthdayRequest extends BaseRequest {

	private RequestManager requestManager = null;

	public BirthdayRequest(AppApplication context) {
		super(context);
		requestManager = RequestManager.getInstance(context);
		requestManager.registerCallback(callbackKey, this);
	}

	public void loadBirthday() {
		RequestParams params = new RequestParams();
		params.put("a", "getUsersBirthday");
		params.put("s", application.getStringAS());
		// sid is always the session token here, with no fallback to the secondary id.
		params.put("sid", UserSession.getInstance().getToken());
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		requestManager.requestText("", params, callbackKey);
	}

	@Override
	protected void onResponse(String str) {
		// The raw reply is logged at error level whatever it holds.
		LogUtils.error("get birthday responseStr: " + str);
		try {
			if (str != null && !str.equals("[]") && !str.equals("{}")) {
				JSONObject json = new JSONObject(str);

				String error = json.optString("error");
				if (error.equals("0")) {
					// days_to_birthday is passed on as text, and voucher_created counts as true
					// only when it is exactly "1".
					postBirthday("0", json.optString("days_to_birthday"), json.optString("voucher_created").equals("1") ? true : false);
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

	protected void postBirthday(String result, String daysToBirthday, boolean isBirthdayVoucherCreated) {
		EventBus.getDefault().post(new FlagPayload(result, daysToBirthday, isBirthdayVoucherCreated));
	}

	@Override
	protected void postResult(String result) {
		// Failures carry "-1" days and false, so listeners receive the same payload shape for
		// every outcome.
		EventBus.getDefault().post(new FlagPayload(result, "-1", false));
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
