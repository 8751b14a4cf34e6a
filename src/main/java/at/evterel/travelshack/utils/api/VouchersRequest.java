/*
 * Fetches all vouchers through the RequestManager's cached-file request and converts each entry
 * into a Voucher whose remaining days, happy-hour days and time, and amount are preformatted
 * strings. fetchVouchers sends prefix as the action name and suffix as the cache file argument
 * under callbackKey. onSuccess parses on a new thread, and onFailure posts the error with the
 * current list. Every result goes out as a VoucherItemsPayload. The parse, the post and
 * getVouchers hold this object's lock, so readers never see a half-built list while onResponse
 * runs.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.VoucherDetail;
import at.evterel.travelshack.model2.Voucher;
import at.evterel.travelshack.events.VoucherItemsPayload;
import at.evterel.travelshack.utils.AppUtils;
import at.evterel.travelshack.utils.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class performs the request of the vouchers data
 * 
 * 
 */
class VouchersRequest extends BaseRequest {
	
	private RequestManager requestManager = null;
	
	/**
	 * Public, so it can be reassigned from outside; getVouchers replaces a null value with an
	 * empty list.
	 */
	public ArrayList<Voucher> vouchers = new ArrayList<Voucher>();

	public VouchersRequest(AppApplication application) {
		super(application);
		prefix = "getVouchers";
		suffix = "vouchers.xml";
		requestManager = RequestManager.getInstance(application);
		requestManager.registerCallback(callbackKey,this);
	}
	
	
	public void fetchVouchers() {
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
		
		// The reply comes back through the same callbackKey as a text request, and it is handled
		// by onSuccess or onFailure.
		requestManager.requestCacheFile("", params, suffix, callbackKey);
	}
	
	
	@Override
	protected synchronized void onResponse(String responseStr) {
		try {
			
			// A new list is started before parsing, so an error response posts an empty list and
			// never a stale one.
			this.vouchers = new ArrayList<Voucher>();

			// A null body, an empty array, an empty object or unparseable JSON is reported as
			// ERROR_CACHE_FILE_WRITE_READ_FAILED.
			if (responseStr != null && !responseStr.equals("[]") && !responseStr.equals("{}")) {

					LogUtils.info("parse vouchers content: " + responseStr.toString());
					JSONObject root = new JSONObject(responseStr);
					//get error
					String error_code = root.optString("error");
					if(error_code.equals("0")) {
						// get voucher list
						JSONObject obj = root.optJSONObject("vouchers");
						if(obj!=null) {
							// With no names in the vouchers object, toJSONArray returns null, and
							// the result is an empty list posted as "0".
							JSONArray events = obj.toJSONArray(obj.names());
							if (events != null){
								// One timestamp for the whole loop, so every voucher's remaining
								// days are measured from the same moment.
								long  currentDate = System.currentTimeMillis();
								for (int i = 0; i < events.length(); ++i) {
									 LogUtils.info("voucher:" + events.getJSONObject(i));
									 VoucherDetail voucher = new VoucherDetail(events.getJSONObject(i));
									 
									 int remainingDays = AppUtils.daysUntil(currentDate, voucher.getValidTo());
									 String remainingDaysStr = String.format(getString(R.string.str_voucher_days), remainingDays);
									 String remainingWeekDaysStr = "";
									 String weekdaysStr = voucher.getHappyHourDays();
									 if(!weekdaysStr.equals(""))
									 {
										 String[] weekdaysArray = weekdaysStr.split(";");
										 // Seven entries after splitting on ; select the all-week
										 // text; fewer or more append the original unsplit string
										 // to the weekday prefix.
										 if(weekdaysArray.length==7)
										 {
											 remainingWeekDaysStr = getString(R.string.str_voucher_all_week);
										 }
										 else
										 {
											 remainingWeekDaysStr = getString(R.string.str_voucher_weekday) + weekdaysStr;
										 }
									 }
									 
									 String timeFromTo = "";
									 // The time text needs both a start and an end; if either is
									 // empty, it stays empty.
									 if(!voucher.getHappyHourFrom().equals("") && !voucher.getHappyHourTo().equals(""))
									 {
										 timeFromTo = String.format(getString(R.string.str_voucher_time), voucher.getHappyHourFrom(), voucher.getHappyHourTo());
									 }
									 
									 String valAmountStr = "";
									 if(!voucher.getValidAmount().equals(""))
									 {
										 int vAmount = 0;
										 // A non-numeric amount such as "abc" leaves vAmount at 0,
										 // so no amount text is shown; "10" passes and is
										 // formatted from the original string.
										 try { vAmount = Integer.valueOf(voucher.getValidAmount()); } catch(NumberFormatException e) { e.printStackTrace(); }
										 
										 if(vAmount>0)
										 {
											 valAmountStr = String.format(getString(R.string.str_voucher_amount), voucher.getValidAmount());
										 }
									 }
									 
									 // The last argument is the loop index i, the entry's position
									 // in the order given by names().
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
					
			} else {
				postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
		}
		
	}
	
	public synchronized ArrayList<Voucher> getVouchers() {
		if(this.vouchers==null) {
			this.vouchers = new ArrayList<Voucher>();
		}
		return this.vouchers;
	}

	
	@Override
	protected synchronized void postResult(String result) {
		// Subscribers receive the current list together with the result code.
		EventBus.getDefault().post(new VoucherItemsPayload(result,this.vouchers));
	}

	@Override
	public void onSuccess(final String responseStr) {
		// onResponse runs on this thread, so the payload is posted from it rather than from the
		// thread that delivered the reply.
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
