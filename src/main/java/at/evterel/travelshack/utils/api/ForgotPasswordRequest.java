/*
 * Sends a forgotPassword call for an account identifier and reports the outcome as a result code
 * in a PlainTagPayload. onSuccess parses the server reply on a new thread. A null, "[]", "{}" or
 * non-JSON reply becomes ERROR_SERVER, and onFailure passes RequestManager's error straight
 * through.
 */
package at.evterel.travelshack.utils.api;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.PlainTagPayload;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a password reset and posts a PlainTagPayload carrying "0" or an error code.
 */
class ForgotPasswordRequest extends BaseRequest {

	private RequestManager requestManager = null;

	public ForgotPasswordRequest(AppApplication context) {
		super(context);
		requestManager = RequestManager.getInstance(context);
		requestManager.registerCallback(callbackKey, this);
	}

	@Override
	protected void onResponse(String str) {
		LogUtils.error("send request code for forget pwd  responseStr: " + str);
		try {
			if (str != null && !str.equals("[]") && !str.equals("{}")) {
				JSONObject json = new JSONObject(str);

				String error = json.optString("error");
				// The error value is posted as is, and "0" is the only value treated as success.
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
		EventBus.getDefault().post(new PlainTagPayload(result));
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
	 * Posts on the caller's thread, unlike onSuccess.
	 */
	@Override
	public void onFailure(String error) {
		// call the postResult
		postResult(error);
	}

	/**
	 * Works without a login, because sid is always the application's secondary id. The identifier
	 * is sent under the email key whatever it holds.
	 */
	public void requestPasswordReset(String identifier) {
		RequestParams params = new RequestParams();
		params.put("a", "forgotPassword");
		params.put("s", application.getStringAS());
		params.put("sid", application.getSecondaryId());
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		params.put("email", identifier);
		requestManager.requestText("", params, callbackKey);
	}

}
