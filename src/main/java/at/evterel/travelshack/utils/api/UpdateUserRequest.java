/*
 * Sends an updateUser call with a first and last name and posts the outcome as an
 * UpdateUserResultPayload on the default EventBus. The constructor registers this instance with
 * the shared RequestManager under its callbackKey. Successful bodies are parsed on a new thread,
 * and failures are posted directly. The names sent wait in fields until the answer arrives and are
 * written to UserSession only when the server returns error "0".
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.UpdateUserResultPayload;
import at.evterel.travelshack.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name UpdateUserRequest
 * @description  web service wrapper of updateUser
 */
class UpdateUserRequest extends BaseRequest {

	private RequestManager requestManager = null;
	/**
	 * Both fields start as the session's current names when the instance is created, so they hold
	 * a value even before updateUser runs. updateUser overwrites both before sending.
	 */
	private String firstName = UserSession.getInstance().getFirstName();
	private String lastName = UserSession.getInstance().getLastName();

	public UpdateUserRequest(AppApplication app) {
		super(app);
		requestManager = RequestManager.getInstance(app);
		requestManager.registerCallback(callbackKey, this);
	}

	@Override
	protected void onResponse(String responseStr) {
		LogUtils.error("change user name responseStr: " + responseStr);
		String error = null;
		try {
			// For example, {"error":"0"} saves the names and posts "0". Any other "error" value,
			// including "" when the field is absent, is posted without saving.
			if (responseStr != null && !responseStr.equals("[]") && !responseStr.equals("{}")) {
				JSONObject object = new JSONObject(responseStr);

				error = object.optString("error");

				if (error.equals("0")) {
					UserSession.getInstance().saveName(firstName, lastName);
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


	public void updateUser(String firstName, String lastName) {
		RequestParams requestParams = new RequestParams();

		requestParams.put("a", "updateUser");
		requestParams.put("s", application.getStringAS());
		requestParams.put("sid", UserSession.getInstance().getToken());

		requestParams.put("l", application.getLanguageCode());
		requestParams.put("v", "2");

		requestParams.put("firstname", firstName);
		requestParams.put("lastname", lastName);

		this.firstName = firstName;
		this.lastName = lastName;

		requestManager.requestText(prefix, requestParams, callbackKey);
	}

	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new UpdateUserResultPayload(result));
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
