/*
 * Fetches card voucher categories through RequestManager's cache-file call and publishes them as
 * Category objects in a CategoryLogPayload on the default EventBus. Besides the list, each parsed
 * reply sets a show flag that isShowCardVoucherCategories reads. A reply comes back through
 * onSuccess, which parses on a new thread under this instance's lock, or through onFailure, which
 * posts at once. The list the getter returns is the one last posted.
 */
package at.evterel.travelshack.utils.api;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.CategoryLogPayload;
import at.evterel.travelshack.model.CardVoucherCategoryItem;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CardVoucherCategoriesRequest extends BaseRequest {

	private RequestManager requestManager = null;
	/**
	 * Set from each reply that parses as JSON. It keeps its old value when the reply is null,
	 * "[]", "{}" or not JSON.
	 */
	private boolean showCardVoucherCategories = false;
	private ArrayList<Category> cardVoucherCategories = new ArrayList<Category>();

	public CardVoucherCategoriesRequest(AppApplication context) {
		super(context);
		prefix = "getCardVoucherCategories";
		suffix = "cardvouchercategories.xml";
		requestManager = RequestManager.getInstance(context);
		// callbackKey links this registration to the key sent with loadCardVoucherCategories.
		requestManager.registerCallback(callbackKey, this);
	}

	public void loadCardVoucherCategories() {
		RequestParams params = new RequestParams();
		params.put("a", prefix);
		params.put("s", application.getStringAS());
		if (UserSession.getInstance().isLoggedIn()) {
			params.put("sid", UserSession.getInstance().getToken());
		} else {
			params.put("sid", application.getSecondaryId());
		}
		params.put("l", application.getLanguageCode());
		params.put("v", "2");
		requestManager.requestCacheFile("", params, suffix, callbackKey);
	}

	@Override
	protected synchronized void onResponse(String str) {
		try {
			// A new list is started before parsing, so any failure posts an empty list.
			cardVoucherCategories = new ArrayList<Category>();
			if (str != null && !str.equals("[]") && !str.equals("{}")) {
				LogUtils.info("parse card voucher categories content: " + str);
				// create json content
				JSONObject json = new JSONObject(str);
				// The flag is read before the error check, so an error reply still updates it, and
				// only the exact string "1" turns it on.
				if(json.optString("show_card_voucher_categories").equals("1")){
					showCardVoucherCategories = true;
				}else{
					showCardVoucherCategories = false;
				}
				String error = json.optString("error");
				if (error.equals("0")) {
					// An absent card_voucher_categories object is not an error: "0" is posted with
					// an empty list.
					JSONObject jsonObject = json.optJSONObject("card_voucher_categories");
					if (jsonObject != null) {
						// The order follows names(); each entry's index becomes its category
						// position.
						JSONArray array = jsonObject.toJSONArray(jsonObject.names());
						// A null array means the object had no keys, because toJSONArray returns
						// null for null or empty names.
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								LogUtils.info("card voucher categories:" + array.getJSONObject(i));
								CardVoucherCategoryItem p = new CardVoucherCategoryItem(array.getJSONObject(i));
								// Vouchers and point cards of each CardVoucherCategoryItem go into a
								// single Category.
								cardVoucherCategories.add(new Category(p.getId(), p.getTitle(), "", p.getVouchers(), p.getPointCards(), "", i));
							}
						}
					}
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

	public synchronized ArrayList<Category> getCardVoucherCategories() {
		if (cardVoucherCategories == null) {
			cardVoucherCategories = new ArrayList<Category>();
		}
		return cardVoucherCategories;
	}

	@Override
	protected synchronized void postResult(String result) {
		EventBus.getDefault().post(new CategoryLogPayload(result, cardVoucherCategories));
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
	
	/**
	 * Read this after the CategoryLogPayload arrives, since onResponse sets the flag before it
	 * posts.
	 */
	public boolean isShowCardVoucherCategories(){
		return showCardVoucherCategories;
	}

	/**
	 * The flag is left as it was; only the error and the current list are posted.
	 */
	@Override
	public void onFailure(String error) {
		// call the postResult
		postResult(error);
	}

}
