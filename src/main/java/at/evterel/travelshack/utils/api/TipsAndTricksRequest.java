/*
 * Fetches tips and tricks through the RequestManager's cached-file request, parses them into
 * InfoPage objects and posts a TipsAndTricksPayload carrying the result code and the list.
 * fetchTipsAndTricks uses prefix as the action name and suffix as the cache file argument. The
 * reply reaches either onSuccess, which parses it on a new thread, or onFailure, which posts the
 * error with the current list. onResponse, postResult and getTipsAndTricks are synchronized on
 * this object, so a reader waits while a parse is running.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.TipsAndTricksPayload;
import at.evterel.travelshack.model.InfoPage;
import at.evterel.travelshack.utils.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class performs the request of the tips and tricks data
 * 
 * 
 */
class TipsAndTricksRequest extends BaseRequest {
	
	private RequestManager requestManager = null;
	
	/**
	 * Public, so outside code may reassign it; getTipsAndTricks substitutes an empty list when it
	 * is null.
	 */
	public ArrayList<InfoPage> tipsAndTricks = new ArrayList<InfoPage>();

	public TipsAndTricksRequest(AppApplication application) {
		super(application);
		prefix = "getTipsAndTricks";
		suffix = "tipstricks.xml";
		requestManager = RequestManager.getInstance(application);
		requestManager.registerCallback(callbackKey,this);
	}
	
	
	
	public void fetchTipsAndTricks() {
		RequestParams params = new RequestParams();
		params.put("a", prefix);
		params.put("s", application.getStringAS());
		
		if(UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		}
		else {
			params.put("sid", application.getSecondaryId());	
		}
	
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		
		requestManager.requestCacheFile("", params, suffix, callbackKey);
	}
	
	
	@Override
	protected synchronized void onResponse(String responseStr) {
		try {
			
			this.tipsAndTricks = new ArrayList<InfoPage>();

			// Empty, null and unparseable bodies are all reported as
			// ERROR_CACHE_FILE_WRITE_READ_FAILED here, not as ERROR_SERVER.
			if (responseStr != null && !responseStr.equals("[]") && !responseStr.equals("{}")) {

					LogUtils.info("parse tips tricks content: " + responseStr.toString());
					JSONObject root = new JSONObject(responseStr);
					//get error
					String error_code = root.optString("error");
					if(error_code.equals("0")) {
						// get tips and tricks list
						JSONObject obj = root.optJSONObject("tips_and_tricks");
						if(obj!=null) {
							// toJSONArray returns the values in the order of names(), and it
							// returns null when the object has no names, which the check below
							// covers; so an empty tips_and_tricks object still gives an empty list
							// and the result "0".
							JSONArray tips = obj.toJSONArray(obj.names());
							if (tips != null){
								for (int i = 0; i < tips.length(); ++i) {
									 LogUtils.info("tips tricks:" + tips.getJSONObject(i));
									 // If an entry is not a JSON object, getJSONObject throws and
									 // the whole parse reports the failure code, while the pages
									 // already added stay in the list.
									 InfoPage page = new InfoPage(tips.getJSONObject(i));
									 this.tipsAndTricks.add(page);
								}
							}
						}
						
						postResult("0");
					}

					else {						
						postResult(error_code);
					}
					
			} else {
				postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
		}
		
	}
	
	public synchronized ArrayList<InfoPage> getTipsAndTricks() {
		if(this.tipsAndTricks==null) {
			this.tipsAndTricks = new ArrayList<InfoPage>();
		}
		return this.tipsAndTricks;
	}

	
	@Override
	protected synchronized void postResult(String result) {
		// The current list is sent along with the payload; a later onResponse fills a new one, so
		// subscribers keep the list they hold.
		EventBus.getDefault().post(new TipsAndTricksPayload(result,this.tipsAndTricks));
	}

	@Override
	public void onSuccess(final String responseStr) {
		// The worker thread takes this object's lock inside onResponse, so a concurrent
		// getTipsAndTricks returns only before or after the whole parse.
		Thread thread = new Thread() {
			@Override
			public void run() {
			   onResponse(responseStr);
			}
		};
		thread.start(); 
		
	}
	

	@Override
	public void onFailure(final String errorStr) {
		postResult(errorStr);
		
	}


}
