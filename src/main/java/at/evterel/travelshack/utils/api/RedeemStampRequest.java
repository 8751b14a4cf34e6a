/*
 * Redeems a stamp by sending a QR code for a point card, and posts the outcome as a
 * RedeemStampResultPayload on the default EventBus. redeemStamp sends the request through the
 * RequestManager under callbackKey. The reply arrives either at onSuccess, which parses it on a
 * new thread, or at onFailure, which posts the error text as it is. The posted code is "0", the
 * server's error value, or ERROR_SERVER for an empty, null or unparseable body.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.RedeemStampResultPayload;
import at.evterel.travelshack.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class performs the request for the redeem stamp action 
 * 
 * 
 */
class RedeemStampRequest extends BaseRequest {
	
	private RequestManager requestManager = null;

	
	public RedeemStampRequest(AppApplication application) {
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
					// The body is logged only once it is known to be non-empty.
					LogUtils.error("backend redeem voucher responseStr: "+responseStr);
					JSONObject jsonObject = new JSONObject(responseStr);
					// A reply without an error field gives an empty string, which is posted as the
					// result.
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
	
	
	public void redeemStamp(String postcard_id, String qr_code)
	{
		RequestParams params = new RequestParams();
		params.put("a", "redeemStamp");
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
		// The caller's postcard_id is sent under the key point_card_id.
		params.put("point_card_id", postcard_id);
		params.put("qr_code", qr_code);
		requestManager.requestText("", params, callbackKey);
		}

	
	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new RedeemStampResultPayload(result));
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
}
