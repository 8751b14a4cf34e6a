/*
 * Creates a new account and, when the backend returns a token, saves the user in UserSession and
 * posts a SimpleTagPayload. register sends the form through the RequestManager under callbackKey
 * and keeps the name, email and birth date in fields, because only the token is read from the
 * success reply. onResponse, run on a new thread by onSuccess, combines those fields with the
 * token, while onFailure posts the error text directly. The posted codes are "0", the server's
 * error value, or ERROR_SERVER.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import android.text.TextUtils;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.SimpleTagPayload;
import at.evterel.travelshack.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class performs the request for the register routine
 * 
 * 
 */
public class RegisterRequest extends BaseRequest {
	
	private RequestManager requestManager = null;
	
	/**
	 * Filled by register and read by onResponse. An instance holds the data of only one pending
	 * registration, so a second register call made before the reply replaces it.
	 */
	private String firstname = "";
	private String lastname = "";
	private String email = "";
	private String dob = "";
	
	public RegisterRequest(AppApplication application) {
		super(application);
		requestManager = RequestManager.getInstance(application);
		requestManager.registerCallback(callbackKey,this);
	}
	
	
	@Override
	protected void onResponse(String responseStr) 
	{
		
		try 
		{
			
			if (responseStr!=null && !responseStr.equals("[]") && !responseStr.equals("{}")) 
			{
					// the response carries the session token, so its body is not logged
					LogUtils.error("backend register response received");
					JSONObject jsonObject = new JSONObject(responseStr);
					String error_code = jsonObject.optString("error");
					if(error_code.equals("0"))
					{
						String token = jsonObject.optString("token"); // token
						// An empty token, or the text null in any letter case, is treated as a
						// server failure and leaves the session untouched.
						if(TextUtils.isEmpty(token) || token.toLowerCase().equals("null")) {
							postResult("ERROR_SERVER");
						}
						else {
							UserSession.getInstance().saveUser(this.firstname, this.lastname, this.email, token, this.dob);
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
	
	
	public void register(String firstname, String lastname, String email, String password, String dob) 
	{
		RequestParams params = new RequestParams();
		params.put("a", "register");
		params.put("s", application.getStringAS());
		params.put("sid", application.getSecondaryId());
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		
		params.put("firstname", firstname);
		params.put("lastname", lastname);
		params.put("email", email);
		params.put("password", password);
		params.put("dob", dob);
		
		// The password is sent but not kept; only the profile fields are stored for saveUser.
		this.firstname = firstname;	
		this.lastname = lastname;
		this.email = email;
		this.dob = dob;
		
		requestManager.requestText("", params, callbackKey);
	}
		
	
	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new SimpleTagPayload(result));
	}

	@Override
	public void onSuccess(final String responseStr) 
	{
		// Parsing and posting happen on this new thread, not on the thread that delivered the
		// reply.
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
