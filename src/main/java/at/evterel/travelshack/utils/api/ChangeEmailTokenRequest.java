/*
 * Issues a requestChangeEmailToken call with the target email and reports only a result code. That
 * code is "0", the server's error value, or ERROR_SERVER when the reply is empty or not JSON.
 * onSuccess parses the reply on a new thread, while onFailure posts the error directly.
 */
package at.evterel.travelshack.utils.api;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.CuePayload;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a token for changing the account email and posts a
 * CuePayload with the outcome.
 */
class ChangeEmailTokenRequest extends BaseRequest {

	private RequestManager requestManager = null;

	public ChangeEmailTokenRequest(AppApplication context) {
		super(context);
		requestManager = RequestManager.getInstance(context);
		requestManager.registerCallback(callbackKey, this);
	}

	@Override
	protected void onResponse(String str) {
		LogUtils.error("send request code for change email  responseStr: " + str);
		try {
			// Null, "[]" and "{}" replies all count as a server fault rather than a result.
			if (str != null && !str.equals("[]") && !str.equals("{}")) {
				JSONObject json = new JSONObject(str);

				String error = json.optString("error");
				// Both branches post the error field itself; the reply holds no other data used
				// here.
				if (error.equals("0")) {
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
	protected void postResult(String result) {
		EventBus.getDefault().post(new CuePayload(result));
	}

	@Override
	public void onSuccess(final String result) {
		// The parse and the post happen on this thread, so listeners receive the CuePayload off
		// the caller's thread.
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

	/**
	 * sid is always the session token, and the address travels as the email parameter.
	 */
	public void requestEmailChangeToken(String email) {
		RequestParams params = new RequestParams();
		params.put("a", "requestChangeEmailToken");
		params.put("s", application.getStringAS());
		params.put("sid", UserSession.getInstance().getToken());
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		params.put("email", email);
		requestManager.requestText("", params, callbackKey);
	}

}
