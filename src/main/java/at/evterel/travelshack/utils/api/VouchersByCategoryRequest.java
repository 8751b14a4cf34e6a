/*
 * Loads the vouchers of one category and turns each into a display-ready Voucher whose remaining
 * days, weekdays, happy-hour time and amount are already formatted text. fetchVouchersByCategory
 * sends a plain text request with card_voucher_category_id through the RequestManager under
 * callbackKey. onSuccess parses the reply on a new thread, and onFailure posts the error. Results
 * go out as a CategoryVouchersPayload with the result code and the current list. onResponse,
 * postResult and getVouchers share this object's lock, so getVouchers waits for a running parse.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.R;
import at.evterel.travelshack.events.CategoryVouchersPayload;
import at.evterel.travelshack.model.VoucherDetail;
import at.evterel.travelshack.model2.Voucher;
import at.evterel.travelshack.utils.AppUtils;
import at.evterel.travelshack.utils.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class performs the request of the vouchers data with a category id for backend request
 * 
 * 
 */
class VouchersByCategoryRequest extends BaseRequest {
	
	private RequestManager requestManager = null;
	
	/**
	 * Public and reassigned on each parse; getVouchers substitutes an empty list if it is null.
	 */
	public ArrayList<Voucher> vouchers = new ArrayList<Voucher>();

	public VouchersByCategoryRequest(AppApplication application) {
		super(application);
		requestManager = RequestManager.getInstance(application);
		requestManager.registerCallback(callbackKey,this);
	}
	
	
	/**
	 * Strings are resolved through the application context, which onResponse uses on its worker
	 * thread for every formatted field.
	 */
	@Override
	protected String getString(int resId) {
		return application.getApplicationContext().getString(resId);
	}
	
	
	public synchronized ArrayList<Voucher> getVouchers() {
		if(this.vouchers==null) {
			this.vouchers = new ArrayList<Voucher>();
		}
		return this.vouchers;
	}
	
	
	@Override
	protected synchronized void onResponse(String responseStr) 
	{
		try {
			
			// Reset before parsing, so a failure below posts a list holding at most the vouchers
			// added before it.
			this.vouchers = new ArrayList<Voucher>();

			LogUtils.info("parse vouchers with categoryID content: " + responseStr);

			if (responseStr != null && !responseStr.equals("[]") && !responseStr.equals("{}")) {

					JSONObject root = new JSONObject(responseStr);
					//get error
					String error_code = root.optString("error");
					if(error_code.equals("0")) {
						// get voucher list
						JSONObject obj = root.optJSONObject("vouchers");
						if(obj!=null) {
							// toJSONArray gives null for a vouchers object without names, so an
							// empty object yields an empty list and the result "0".
							JSONArray events = obj.toJSONArray(obj.names());
							if (events != null){
								// Read once, so every voucher in this reply counts its remaining
								// days from the same instant.
								long  currentDate = System.currentTimeMillis();
								for (int i = 0; i < events.length(); ++i) {
									 LogUtils.info("voucher:" + events.getJSONObject(i));
									 VoucherDetail voucher = new VoucherDetail(events.getJSONObject(i));
									
									 int remainingDays = AppUtils.daysUntil(currentDate, voucher.getValidTo());
									 String remainingDaysStr = String.format(getString(R.string.str_voucher_days), remainingDays);
									 String remainingWeekDaysStr = "";
									 String weekdaysStr = voucher.getHappyHourDays();
									 if(!weekdaysStr.equals("")) {
										 String[] weekdaysArray = weekdaysStr.split(";");
										 // Exactly seven ;-separated entries show the all-week
										 // text; any other count shows the weekday prefix followed
										 // by the raw string, so "a;b" becomes the prefix plus
										 // "a;b".
										 if(weekdaysArray.length==7) {
											 remainingWeekDaysStr = getString(R.string.str_voucher_all_week);
										 }
										 else {
											 remainingWeekDaysStr = getString(R.string.str_voucher_weekday) + weekdaysStr;
										 }
									 }
									 
									 String timeFromTo = "";
									 // Both ends must be non-empty; with only one of them set,
									 // timeFromTo stays empty.
									 if(!voucher.getHappyHourFrom().equals("") && !voucher.getHappyHourTo().equals("")) {
										 timeFromTo = String.format(getString(R.string.str_voucher_time), voucher.getHappyHourFrom(), voucher.getHappyHourTo());
									 }
									 
									 String valAmountStr = "";
									 if(!voucher.getValidAmount().equals("")) {
										 int vAmount = 0;
										 // A value that is not a plain integer leaves vAmount at
										 // 0, so no amount text is shown. For "5" the text is
										 // formatted from the original string, while "0" or "-3"
										 // also give none.
										 try { vAmount = Integer.valueOf(voucher.getValidAmount()); } catch(NumberFormatException e) { e.printStackTrace(); }
										 
										 if(vAmount>0) {
											 valAmountStr = String.format(getString(R.string.str_voucher_amount), voucher.getValidAmount());
										 }
									 }
									 
									 // The loop index i, the entry's position in names() order, is
									 // passed as the last argument.
									 Voucher voucherItem = new Voucher(voucher.getId(), voucher.getCardVoucherCategoryId(), 
											 							voucher.getTitle(), voucher.getIntroduction(), voucher.getText(),
											 							remainingDaysStr,
											 							remainingWeekDaysStr,
											 							timeFromTo,
											 							valAmountStr,
											 							voucher.getLogo(),
											 							voucher.color,
											 							voucher.getType(),
											 							i);
									 voucherItem.latitude = voucher.getGpsLat();
									 voucherItem.longitude = voucher.getGpsLong();
									 voucherItem.street = voucher.getStreet();
									 voucherItem.zip = voucher.getZip();
									 voucherItem.city = voucher.getCity();
									 this.vouchers.add(voucherItem);
								}
							}
						}
						
						postResult("0");
					}
					else {						
						postResult(error_code);
					}
					
			} 
			else {
				postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
			postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
		}
	}

	
	@Override
	protected synchronized void postResult(String result) {
		// Posts a CategoryVouchersPayload, unlike VouchersRequest, so only the subscribers for
		// that payload receive these results.
		EventBus.getDefault().post(new CategoryVouchersPayload(result,this.vouchers));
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
	
	public void fetchVouchersByCategory(String categoryId)
	{
		// Logs the base URL from getStringAU joined with the action name and the category id.
		LogUtils.info("url:" + application.getStringAU() + "getVouchers" + "; " + "categoryID:" + categoryId);
		RequestParams params = new RequestParams();
		params.put("a", "getVouchers");
		params.put("s", application.getStringAS());
		if(UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		}
		else {
			params.put("sid", application.getSecondaryId());	
		}	
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		params.put("card_voucher_category_id", categoryId);
		// Unlike VouchersRequest, this uses requestText rather than a cached file, and its
		// constructor sets neither prefix nor suffix.
		requestManager.requestText("", params, callbackKey);
	}

}
