/*
 * Sends a submitReservation call with name, email, phone, pax, date, time and message values, and
 * posts the outcome as a BareTagPayload on the default EventBus. The constructor registers this
 * instance with the shared RequestManager under its callbackKey. The manager answers through
 * onSuccess, which parses the body on a new thread, or through onFailure, which posts the failure
 * code straight away.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.BareTagPayload;
import at.evterel.travelshack.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name ReservationRequest
 * @description web service wrapper of submitReservation
 */
class ReservationRequest extends BaseRequest {

	private RequestManager requestManager = null;

	public ReservationRequest(AppApplication app) {
		super(app);
		requestManager = RequestManager.getInstance(app);
		requestManager.registerCallback(callbackKey, this);
	}

	@Override
	protected void onResponse(String responseStr) {
		LogUtils.error("backend submit Reservation responseStr: " + responseStr);
		String error = null;
		try {
			// Null, "[]" and "{}" post "ERROR_SERVER". Otherwise {"error":"0"} posts "0",
			// {"error":"9"} posts "9", and a missing field posts "". A body that is not a JSON
			// object throws and posts "ERROR_SERVER".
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


	public void submitReservation(String firstName, String lastName, String email, String phone, String pax, String date, String time, String message) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("a", "submitReservation");
		requestParams.put("s", application.getStringAS());

		// A logged-in user is identified by the session token and anyone else by the application's
		// secondary id, so the call can be sent without a login.
		if (UserSession.getInstance().isLoggedIn()) {
			requestParams.put("sid", UserSession.getInstance().getToken());
		}
		else {
			requestParams.put("sid", application.getSecondaryId());
		}
		requestParams.put("l", application.getLanguageCode());
		requestParams.put("v", "2");


		requestParams.put("firstname", firstName);
		requestParams.put("lastname", lastName);
		requestParams.put("email", email);
		requestParams.put("phone", phone);

		requestParams.put("pax", pax);
		requestParams.put("date", date);
		requestParams.put("time", time);
		requestParams.put("message", message);
		requestManager.requestText(prefix, requestParams, callbackKey);
	}


	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new BareTagPayload(result));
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
