/*
 * Sends a user's feedback message to the backend and reports the outcome as a
 * FeedbackResultPayload on the default EventBus. The constructor registers this object with the
 * RequestManager under callbackKey, and both submit methods pass that key, so the manager's answer
 * comes back through onSuccess or onFailure. onSuccess hands the body to a new thread that runs
 * onResponse, which reduces it to one result code. onFailure posts the manager's error text
 * unchanged. Subscribers see "0" for success, the server's error value, or ERROR_SERVER.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.FeedbackResultPayload;
import at.evterel.travelshack.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class performs the request for the feedback routine 
 * 
 * 
 */
class FeedbackRequest extends BaseRequest {
	
	private RequestManager requestManager = null;

	
	public FeedbackRequest(AppApplication application) {
		super(application);
		requestManager = RequestManager.getInstance(application);
		requestManager.registerCallback(callbackKey,this);
	}
	
	@Override
	protected void onResponse(String responseStr) 
	{
		LogUtils.error("backend submit feedback responseStr: "+responseStr);
		
		try 
		{
			// A null body, an empty JSON array or an empty JSON object counts as a server failure,
			// and so does text that JSONObject cannot parse.
			if (responseStr!=null && !responseStr.equals("[]") && !responseStr.equals("{}")) 
			{
					JSONObject jsonObject = new JSONObject(responseStr);
					// optString yields an empty string when the key is absent, so a reply without
					// an error field posts an empty result rather than "0".
					String error_code = jsonObject.optString("error");
					if(error_code.equals("0"))
					{
						postResult("0");
					}
					else
					{
						postResult(error_code);
					}
			} 
			else 
			{
				postResult("ERROR_SERVER");
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();	
			postResult("ERROR_SERVER");
		}
	}
	
	public void submitFeedback(String name, String email, String message)
	{
		RequestParams params = new RequestParams();
		params.put("a", "submitFeedback");
		params.put("s", application.getStringAS());
		// A logged-in user is identified by the session token; otherwise the application's
		// secondary id fills the same sid field.
		if(UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		}
		else {
			params.put("sid", application.getSecondaryId());	
		}
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		
		params.put("name", name);
		params.put("email", email);
		params.put("message", message);
		
		requestManager.requestText("", params, callbackKey);
	}
	
	/**
	 * Builds the same parameters as submitFeedback and adds the contact fields; the boolean call
	 * is sent as the number 1 or 0.
	 */
	public void submitFeedbackWithCall(String name, String email, String phone, String message, boolean call, String location_id)
	{
		RequestParams params = new RequestParams();
		params.put("a", "submitFeedback");
		params.put("s", application.getStringAS());
		if(UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		}
		else {
			params.put("sid", application.getSecondaryId());	
		}
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		
		params.put("name", name);
		params.put("email", email);
		params.put("message", message);
		params.put("phone", phone);
		params.put("call", call ? 1 : 0);
		params.put("location_id", location_id);
		
		requestManager.requestText("", params, callbackKey);
	}

	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new FeedbackResultPayload(result));
	}

	@Override
	public void onSuccess(final String responseStr) 
	{
		// Parsing runs off the caller's thread, so the payload is posted from this worker thread,
		// and EventBus delivers it there to subscribers that use the default posting mode.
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
