/*
 * Sends a vote for an employee and posts the result as a TagOnlyPayload on the default EventBus.
 * voteForEmployee sends the request through the RequestManager under callbackKey. onSuccess parses
 * the reply on a new thread, and onFailure posts the error text directly. Apart from "0", the
 * posted code is the server's error value, or ERROR_SERVER for a null, empty or unparseable body.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.TagOnlyPayload;
import at.evterel.travelshack.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class performs the request for the vote employee action 
 * 
 *
 */
public class VoteRequest extends BaseRequest {
	
	private RequestManager requestManager = null;

	
	public VoteRequest(AppApplication application) {
		super(application);
		requestManager = RequestManager.getInstance(application);
		requestManager.registerCallback(callbackKey,this);
	}
	
	
	@Override
	protected void onResponse(String responseStr) 
	{
		// Logged before the null check, so a null body appears in the log as the text null.
		LogUtils.error("send vote responseStr: "+responseStr);
		try 
		{
			if (responseStr!=null && !responseStr.equals("[]") && !responseStr.equals("{}")) 
			{
					JSONObject jsonObject = new JSONObject(responseStr);
					String error_code = jsonObject.optString("error");
					// error code 100008 is reported as success as well
					if(error_code.equals("0") || error_code.equals("100008"))
					{
						// Both accepted codes are posted as "0", so subscribers cannot tell them
						// apart.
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
 	
	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new TagOnlyPayload(result));
	}

	@Override
	public void onSuccess(final String responseStr) 
	{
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
	
	public void voteForEmployee(String employeeId) 
	{
		RequestParams params = new RequestParams();
		params.put("a", "voteForEmployee");
		params.put("s", application.getStringAS()); 
		// The sid is the session token when the user is logged in, and the secondary id otherwise.
		if(UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		}
		else {
			params.put("sid", application.getSecondaryId());	
		}
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		
		params.put("employee_id", employeeId);
		requestManager.requestText("", params, callbackKey);
	}
}
