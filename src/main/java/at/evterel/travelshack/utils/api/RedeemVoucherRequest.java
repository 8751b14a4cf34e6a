/*
 * Redeems a voucher by sending its id, a QR code and a type, and reports the outcome as a
 * TagEventPayload on the default EventBus. redeemVoucher sends the request through the
 * RequestManager under callbackKey. The reply arrives either at onSuccess, which parses it on a
 * new thread, or at onFailure, which posts the error text as it is. The posted code is "0", the
 * server's error value, or ERROR_SERVER when the body is null, empty or not valid JSON.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.TagEventPayload;
import at.evterel.travelshack.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class performs the request for the redeem voucher action 
 * 
 * 
 */
class RedeemVoucherRequest extends BaseRequest {
	
	private RequestManager requestManager = null;

	
	public RedeemVoucherRequest(AppApplication application) {
		super(application);
		requestManager = RequestManager.getInstance(application);
		requestManager.registerCallback(callbackKey,this);
	}
	
	
	@Override
	protected void onResponse(String responseStr) 
	{
		// Logged before the null check; string concatenation prints a null body as the text null.
		LogUtils.error("backend redeem voucher responseStr: "+responseStr);
		try 
		{
			if (responseStr!=null && !responseStr.equals("[]") && !responseStr.equals("{}")) 
			{
					JSONObject jsonObject = new JSONObject(responseStr);
					// A missing error key gives an empty string here, which is posted unchanged as
					// the result.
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
	
	
	public void redeemVoucher(String voucher_id, String qr_code, String type)
	{
		RequestParams params = new RequestParams();
		params.put("a", "redeemVoucher");
		params.put("s", application.getStringAS());
		// A logged-in user sends the session token as sid; anyone else sends the application's
		// secondary id.
		if(UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		}
		else {
			params.put("sid", application.getSecondaryId());	
		}
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		params.put("voucher_id", voucher_id);
		params.put("qr_code", qr_code);
		params.put("type", type);
		requestManager.requestText("", params, callbackKey);
	}

	
	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new TagEventPayload(result));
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
