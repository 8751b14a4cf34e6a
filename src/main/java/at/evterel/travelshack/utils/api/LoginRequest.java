/*
 * Logs a user in with email and password and, on success, stores the returned profile and token in
 * UserSession before posting a SignalPayload. login builds the parameters and hands them to the
 * RequestManager under callbackKey. The answer reaches either onSuccess, which parses it on a new
 * thread, or onFailure, which posts the error text directly. The posted code is "0" only after the
 * session was saved; otherwise it is the server's error value or ERROR_SERVER.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import android.text.TextUtils;

import at.evterel.atlibrary.utils.DateUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.SignalPayload;
import at.evterel.travelshack.utils.AppConstants;
import at.evterel.travelshack.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class performs the request for the login routine
 * 
 * 
 */
public class LoginRequest extends BaseRequest {
	
	private RequestManager requestManager = null;

	
	public LoginRequest(AppApplication application) {
		super(application);
		requestManager = RequestManager.getInstance(application);
		requestManager.registerCallback(callbackKey,this);
	}
	
	
	@Override
	protected void onResponse(String responseStr) 
	{
		// the response carries the session token, so its body is not logged
		LogUtils.error("backend login response received");

		try 
		{
			if (responseStr != null && !responseStr.equals("[]") && !responseStr.equals("{}")) 
			{
					JSONObject jsonObject = new JSONObject(responseStr);
					String error_code = jsonObject.optString("error");
					if(error_code.equals("0"))
					{
						// Every field is read with optString, so a missing field becomes an empty
						// string and does not abort the login.
						String token = jsonObject.optString("token"); 	
						String firstname = jsonObject.optString("firstname");
						String lastname = jsonObject.optString("lastname");
						String email = jsonObject.optString("email");
						String birthdate = jsonObject.optString("dob"); // format yyyy-MM-dd
						if(AppConstants.defaultLanguage.equals("de"))
						{
							DateUtils.reformatDate(birthdate, "yyyy-MM-dd", "dd.MM.yyyy");
						}
						// optString returns the text null for a JSON null, so that value in any
						// letter case is rejected like a missing token, and nothing is saved.
						if(TextUtils.isEmpty(token) || token.toLowerCase().equals("null")) {
							postResult("ERROR_SERVER");
						}
						else {
							UserSession.getInstance().saveUser(firstname, lastname, email, token, birthdate);
							postResult("0");
						}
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
	
	
	public void login(String email, String pwd) 
	{
		RequestParams params = new RequestParams();
		params.put("a", "login");
		params.put("s", application.getStringAS());
		// Here sid is always the secondary id, whatever the current session state.
		params.put("sid", application.getSecondaryId());
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		
		params.put("email", email);
		params.put("password", pwd);
		requestManager.requestText("", params, callbackKey);
	}

	
	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new SignalPayload(result));
	}

	@Override
	public void onSuccess(final String responseStr) 
	{
		// The reply is parsed on its own thread, and the SignalPayload is posted from there.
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
