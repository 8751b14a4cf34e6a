/*
 * Fetches gallery contents through RequestManager's cache-file call and publishes the parsed
 * MediaArticle list in a GalleriesPayload on the default EventBus. onSuccess parses on a new
 * thread inside the synchronized onResponse. postResult hands over the galleries list itself, so
 * listeners, the public field and getGalleries share one object until the next reply replaces it.
 */
package at.evterel.travelshack.utils.api;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.GalleriesPayload;
import at.evterel.travelshack.model.MediaArticle;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GalleriesRequest extends BaseRequest {

	private RequestManager requestManager = null;
	/**
	 * Public and shared with listeners; every response fills a new list.
	 */
	public ArrayList<MediaArticle> galleries = new ArrayList<MediaArticle>();

	public GalleriesRequest(AppApplication context) {
		super(context);
		prefix = "getGalleryContents";
		suffix = "galleries.xml";
		requestManager = RequestManager.getInstance(context);
		requestManager.registerCallback(callbackKey, this);
	}

	public void loadGalleries() {
		RequestParams params = new RequestParams();
		params.put("a", prefix);
		params.put("s", application.getStringAS());
		if (UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		} else {
			params.put("sid", application.getSecondaryId());
		}
		params.put("l", application.getLanguageCode());
		// No "v" parameter is sent here, unlike the other loaders in this package that add "v" as
		// "2".
		requestManager.requestCacheFile("", params, suffix, callbackKey);
	}

	@Override
	protected synchronized void onResponse(String str) {
		try {
			// A new list is started first, so errors post an empty list.
			galleries = new ArrayList<MediaArticle>();
			if (str != null && !str.equals("[]") && !str.equals("{}")) {
				LogUtils.info("parse galleries content: " + str.toString());
				// create json content
				JSONObject json = new JSONObject(str);
				String error = json.optString("error");
				if (error.equals("0")) {
					JSONObject jsonObject = json.optJSONObject("galleries");
					if (jsonObject != null) {
						// Keys are read in names() order. With no keys, toJSONArray yields null
						// and the post is "0" with an empty list.
						JSONArray array = jsonObject.toJSONArray(jsonObject.names());
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								LogUtils.info("gallery:" + array.getJSONObject(i));
								// Each MediaArticle is built straight from its JSON object, with
								// no conversion step like the one the category loaders use.
								MediaArticle p = new MediaArticle(array.getJSONObject(i));
								galleries.add(p);
							}
						}
					}
					// This is also posted when the galleries object is absent, so "0" does not
					// imply that any galleries arrived.
					postResult("0");
				} else {
					postResult(error);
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
	 * Returns the list from the latest parse, the same object sent in the last GalleriesPayload.
	 */
	public synchronized ArrayList<MediaArticle> getGalleries() {
		if (galleries == null) {
			galleries = new ArrayList<MediaArticle>();
		}
		return galleries;
	}

	@Override
	protected synchronized void postResult(String result) {
		EventBus.getDefault().post(new GalleriesPayload(result, galleries));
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
