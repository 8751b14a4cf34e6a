/*
 * Requests meal categories through RequestManager's cached-file path and parses the reply on a
 * worker thread into Category rows numbered by position. The result is posted as a
 * CategoriesPayload with the error code and the list. DataManager starts the request with
 * requestData and reads results with getItems. onResponse, getItems and postResult all lock this
 * object, so a reader never gets the list while it is being filled.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.CategoriesPayload;
import at.evterel.travelshack.model.MealCategoryItem;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches meal categories as a cached file ("productcategories.xml"), parses them into Category rows
 * and publishes the result as a CategoriesPayload event.
 */
class MealCategoriesLoader extends BaseRequest {

    /**
     * Public, and reassigned at the start of every parse. A caller holding an earlier list keeps
     * its old contents.
     */
    public ArrayList<Category> mealCategories = new ArrayList<>();

    private RequestManager repository = null;

    /**
     * prefix is sent as the "a" parameter, and suffix is the cache file name handed to
     * requestCacheFile.
     */
    public MealCategoriesLoader(AppApplication app) {
        super(app);
        this.prefix = "getMealCategories";
        this.suffix = "productcategories.xml";
        this.repository = RequestManager.getInstance(app);
        this.repository.registerCallback(this.callbackKey, this);
    }

    public void requestData() {
        RequestParams params = new RequestParams();
        params.put("a", this.prefix);
        params.put("s", this.application.getStringAS());
        if (UserSession.getInstance().isLoggedIn()) {
            params.put("sid", UserSession.getInstance().getToken());
        } else {
            params.put("sid", this.application.getSecondaryId());
        }
        params.put("l", this.application.getLanguageCode());
        params.put("v", "2");

        // Unlike EmployeesLoader, this fetch goes through the cache file named by suffix, so
        // failures here report cache error codes.
        this.repository.requestCacheFile("", params, this.suffix, this.callbackKey);
    }

    @Override
    protected synchronized void onResponse(String result) {
        try {
            // Starts a new list before parsing, so an error or empty reply posts an empty list.
            this.mealCategories = new ArrayList<>();

            // A null reply, "[]" or "{}" counts as a cache read failure and posts the freshly
            // emptied list.
            if (result != null && !result.equals("[]") && !result.equals("{}")) {

                LogUtils.info("parse product categories content: " + result.toString());

                JSONObject jsonObject = new JSONObject(result);
                String errorCode = jsonObject.optString("error");

                // A missing error key gives "", which is posted as the error code with an empty
                // list.
                if (errorCode.equals("0")) {
                    JSONObject root = jsonObject.optJSONObject("meal_categories");
                    if (root != null) {
                        // Rows follow the order root.names() returns, without sorting. An empty
                        // meal_categories object makes toJSONArray return null, and no rows are
                        // added.
                        JSONArray jsonArray = root.toJSONArray(root.names());
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LogUtils.info("product category:" + jsonArray.getJSONObject(i));
                                MealCategoryItem apiModel = new MealCategoryItem(jsonArray.getJSONObject(i));
                                // The position i is the last argument, so the first category gets
                                // 0 and the second gets 1. The third argument is always an empty
                                // string.
                                Category dbModel = new Category(apiModel.getId(), apiModel.getTitle(), "", apiModel.getItems(), apiModel.getPdf(), i);
                                this.mealCategories.add(dbModel);
                            }
                        }
                    }
                    this.postResult("0");
                } else {
                    this.postResult(errorCode);
                }
            } else {
                this.postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // If an entry after the first fails to parse, the rows added before it stay in the
            // list and are posted with this error code.
            this.postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
        }
    }

    /**
     * The null guard matters only if the public field was set to null from outside, because
     * onResponse always assigns a new list.
     */
    public synchronized ArrayList<Category> getItems() {
        if (this.mealCategories == null) {
            this.mealCategories = new ArrayList<>();
        }
        return this.mealCategories;
    }

    @Override
    protected synchronized void postResult(String errorCode) {
        // The event carries the current list; the next response fills a new one.
        EventBus.getDefault().post(new CategoriesPayload(errorCode, this.mealCategories));
    }

    @Override
    public void onSuccess(final String responseBody) {
        // Parsing runs on a new thread. Since onResponse is synchronized, overlapping replies are
        // parsed one at a time.
        new Thread() {
            @Override
            public void run() {
                MealCategoriesLoader.this.onResponse(responseBody);
            }
        }.start();
    }

    @Override
    public void onFailure(String errorCode) {
        // Posts the list from the last parse, or the initial empty list if no parse has run.
        this.postResult(errorCode);
    }

}
