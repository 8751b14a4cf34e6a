/*
 * Sends a changeEmail call and posts the outcome as a ChangeEmailResultPayload on the default
 * EventBus. The constructor registers this instance with the shared RequestManager under its
 * callbackKey, and changeEmail sends the request with that key. The manager answers through
 * onSuccess, which parses the body on a new thread, or through onFailure, which posts the failure
 * code directly. The new address waits in a field until the answer arrives and is stored in
 * UserSession only when the server returns error "0".
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.ChangeEmailResultPayload;
import at.evterel.travelshack.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name ChangeEmailRequest
 * @description web service wrapper of changeEmail
 */

class ChangeEmailRequest extends BaseRequest {

	private RequestManager requestManager = null;
	/**
	 * Set by changeEmail and read by onResponse. There is one field per instance, so a second call
	 * before the first answer replaces the address that the first success would save.
	 */
	private String newEmail = "";

	public ChangeEmailRequest(AppApplication app) {
		super(app);
		requestManager = RequestManager.getInstance(app);
		requestManager.registerCallback(callbackKey, this);
	}


	@Override
	protected void onResponse(String responseStr) {
		LogUtils.error("change email responseStr: " + responseStr);
		String error = null;
		try {
			if (responseStr != null && !responseStr.equals("[]") && !responseStr.equals("{}")) {
				JSONObject object = new JSONObject(responseStr);

				error = object.optString("error");

				if (error.equals("0")) {
					UserSession.getInstance().saveEmail(newEmail);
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


	public void changeEmail(String token, String newEmail) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("a", "changeEmail");
		requestParams.put("s", application.getStringAS());
		requestParams.put("sid", UserSession.getInstance().getToken());

		requestParams.put("l", application.getLanguageCode());
		requestParams.put("v", "2");

		requestParams.put("token", token);
		requestParams.put("email", newEmail);

		this.newEmail = newEmail;
		requestManager.requestText(prefix, requestParams, callbackKey);
	}

	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new ChangeEmailResultPayload(result));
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
