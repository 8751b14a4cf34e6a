/*
 * Fetches the imprint through RequestManager's cache-file call, wraps the JSON in an
 * ImprintResponse, and posts it with a result code in an ImprintPayload. The imprint field holds
 * the last parsed response and is null before the first. Both getImprint and every post carry this
 * field.
 */
package at.evterel.travelshack.utils.api;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.ImprintPayload;
import at.evterel.travelshack.model.ImprintResponse;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the imprint into a cached file and posts it in a ImprintPayload.
 */
class ImprintRequest extends BaseRequest {

	private RequestManager requestManager = null;
	public ImprintResponse imprint = null;

	public ImprintRequest(AppApplication context) {
		super(context);
		prefix = "getImprint";
		suffix = "imprint.xml";
		requestManager = RequestManager.getInstance(context);
		requestManager.registerCallback(callbackKey, this);
	}

	public void loadImprint() {
		RequestParams params = new RequestParams();
		params.put("a", prefix);
		params.put("s", application.getStringAS());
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
	protected void onResponse(String str) {
		try {
			if (str != null && !str.equals("[]") && !str.equals("{}")) {
				LogUtils.info("parse imprint content: " + str.toString());
				// create json content
				imprint = new ImprintResponse(new JSONObject(str));
				// Even an error reply is stored, and its own error value becomes the result.
				if (imprint.getError().equals("0")) {
					postResult("0");
				} else {
					postResult(imprint.getError());
				}
			} else {
				postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
		}
	}

	/**
	 * May return null until a reply has parsed, and also returns the object of an error reply.
	 */
	public ImprintResponse getImprint() {
		return imprint;
	}

	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new ImprintPayload(result, imprint));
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
	 * Posts the error with whatever imprint is held, possibly one from an earlier load.
	 */
	@Override
	public void onFailure(String error) {
		// call the postResult
		postResult(error);
	}

}
