/*
 * Builds and sends the changeForgottenPassword call, then turns the server's answer into a single
 * result code. The constructor registers with the shared RequestManager under callbackKey, which
 * resetPassword reuses. A successful body is parsed on a new thread by onResponse, while a failure
 * code from the manager is posted directly by onFailure.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.TagMessagePayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps changeForgottenPassword and posts its result as a TagMessagePayload.
 */
class ResetPasswordRequest extends BaseRequest {
	private RequestManager requestManager = null;


	public ResetPasswordRequest(AppApplication app) {
		super(app);
		requestManager = RequestManager.getInstance(app);
		requestManager.registerCallback(callbackKey, this);
	}

	@Override
	protected void onResponse(String responseStr) {
		LogUtils.error("change forget pwd  responseStr: " + responseStr);
		String error = null;
		try {
			// For example, {"error":"0"} posts "0", {"error":"5"} posts "5" and a missing field
			// posts "". Null, "[]", "{}" or a body that is not a JSON object posts "ERROR_SERVER".
			if (responseStr != null && !responseStr.equals("[]") && !responseStr.equals("{}")) {
				JSONObject object = new JSONObject(responseStr);

				error = object.optString("error");

				if (error.equals("0")) {
					postResult("0");
				}
				else {
					postResult(error);
				}
			}
			else
				postResult("ERROR_SERVER");
		}
		catch (JSONException jsonException) {
			jsonException.printStackTrace();
			postResult("ERROR_SERVER");
		}
	}


	public void resetPassword(String token, String email, String newPassword) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("a", "changeForgottenPassword");
		requestParams.put("s", application.getStringAS());
		// Uses the application's secondary id rather than a session token, so no UserSession state
		// is needed to send it.
		requestParams.put("sid", application.getSecondaryId());
		requestParams.put("l", application.getLanguageCode());
		requestParams.put("v", "2");
		requestParams.put("token", token);

		requestParams.put("email", email);
		requestParams.put("password", newPassword);

		requestManager.requestText(prefix, requestParams, callbackKey);
	}

	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new TagMessagePayload(result));
	}

	@Override
	public void onSuccess(final String response) {
		new Thread() {
			@Override
			public void run() {
				onResponse(response);
			}
		}.start();
	}

	@Override
	public void onFailure(final String response) {
		postResult(response);
	}
}
