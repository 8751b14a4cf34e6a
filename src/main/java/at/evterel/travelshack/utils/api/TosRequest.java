/*
 * Fetches the getTos content through RequestManager's cache-file call, wraps the JSON in a
 * TermsResponse, and posts it with a result code in a TosPayload. getTos and postResult both use
 * the tos field, which holds the last parsed response. onSuccess parses on a new thread.
 */
package at.evterel.travelshack.utils.api;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.TosPayload;
import at.evterel.travelshack.model.TermsResponse;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

class TosRequest extends BaseRequest {

	private RequestManager requestManager = null;
	private TermsResponse tos = null;

	public TosRequest(AppApplication context) {
		super(context);
		prefix = "getTos";
		suffix = "tos.xml";
		requestManager = RequestManager.getInstance(context);
		requestManager.registerCallback(callbackKey, this);
	}

	public void loadTos() {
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
				LogUtils.info("parse agb content: " + str);
				// create json content
				tos = new TermsResponse(new JSONObject(str));
				if (tos.getError().equals("0")) {
					postResult("0");
				} else {
					postResult(tos.getError());
				}
			} else {
				// Null, "[]" and "{}" replies post the cache error code and leave tos unchanged.
				postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
		}
	}

	/**
	 * Null until the first parsed reply.
	 */
	public TermsResponse getTos() {
		return tos;
	}

	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new TosPayload(result, tos));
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
		// Failures post a null TermsResponse rather than the stored tos, so a listener must not
		// read the terms from a failure payload.
		EventBus.getDefault().post(new TosPayload(error, null));
	}

}
