/*
 * Sends a changePassword call with the old and new password and posts the outcome as a
 * BasicTagPayload on the default EventBus. The constructor registers this instance with the shared
 * RequestManager under its callbackKey, which changePassword passes along. Successful bodies are
 * parsed on a new thread in onResponse, and failures are posted at once in onFailure.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.BasicTagPayload;
import at.evterel.travelshack.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name ChangePasswordRequest
 * @description web service wrapper of changePassword
 */
class ChangePasswordRequest extends BaseRequest {
	private RequestManager requestManager = null;

	public ChangePasswordRequest(AppApplication app) {
		super(app);
		requestManager = RequestManager.getInstance(app);
		requestManager.registerCallback(callbackKey, this);
	}

	@Override
	protected void onResponse(String responseStr) {
		LogUtils.error("change pwd  responseStr: " + responseStr);
		String error = null;
		try {
			// Null, "[]" and "{}" post "ERROR_SERVER"; otherwise the "error" field is posted as it
			// stands. For example, {"error":"0"} gives "0" and a missing field gives "". A body
			// that is not a JSON object throws and also gives "ERROR_SERVER".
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


	public void changePassword(String oldPassword, String newPassword) {
		RequestParams requestParams = new RequestParams();

		requestParams.put("a", "changePassword");
		requestParams.put("s", application.getStringAS());
		requestParams.put("sid", UserSession.getInstance().getToken());
		requestParams.put("l", application.getLanguageCode());
		requestParams.put("v", "2");

		requestParams.put("password_old", oldPassword);
		requestParams.put("password", newPassword);

		requestManager.requestText(prefix, requestParams, callbackKey);
	}

	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new BasicTagPayload(result));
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
