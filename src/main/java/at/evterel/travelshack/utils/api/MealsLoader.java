/*
 * Requests meals through RequestManager's cached-file path and parses each entry on a worker
 * thread into a Meal. The result is posted as a MealsPayload with the error code and the list. It
 * follows MealCategoriesLoader: the same request parameters apart from the action and file name,
 * the same error codes, and the same lock on this object for parsing, posting and getItems.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.MealsPayload;
import at.evterel.travelshack.model.MealItem;
import at.evterel.travelshack.model2.Meal;
import at.evterel.travelshack.utils.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches meals as a cached file ("products.xml"), parses them into Meal rows and publishes the
 * result as an MealsPayload event.
 */
class MealsLoader extends BaseRequest {

    /**
     * Reassigned to a new list at the start of each parse, so a list handed out earlier is not
     * changed.
     */
    public ArrayList<Meal> meals = new ArrayList<>();

    private RequestManager repository = null;

    /**
     * prefix is sent as the "a" parameter, and suffix names the cache file.
     */
    public MealsLoader(AppApplication app) {
        super(app);

        this.prefix = "getMeals";
        this.suffix = "products.xml";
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

        // Fetches through the cache file named by suffix, not as plain text.
        this.repository.requestCacheFile("", params, this.suffix, this.callbackKey);
    }

    @Override
    protected synchronized void onResponse(String result) {
        try {
            // Replaced first, so every error path below posts an empty or partly filled list.
            this.meals = new ArrayList<>();

            // A null reply, "[]" or "{}" is posted as ERROR_CACHE_FILE_WRITE_READ_FAILED with the
            // empty list.
            if (result != null && !result.equals("[]") && !result.equals("{}")) {

                LogUtils.info("parse products content: " + result.toString());

                JSONObject jsonObject = new JSONObject(result);
                String errorCode = jsonObject.optString("error");

                // A missing error key gives "", which is then posted as the error code.
                if (errorCode.equals("0")) {
                    JSONObject root = jsonObject.optJSONObject("meals");
                    if (root != null) {
                        // Meals follow the order root.names() returns, without sorting. An empty
                        // meals object makes toJSONArray return null, so no meals are added.
                        JSONArray jsonArray = root.toJSONArray(root.names());
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LogUtils.info("products:" + jsonArray.getJSONObject(i));
                                MealItem item = new MealItem(jsonArray.getJSONObject(i));
                                // Meal takes id, title, image, meal category id, price and
                                // description, in that order.
                                this.meals.add(new Meal(item.getId(), item.getTitle(), item.getImage(), item.getMealCategoryId(), item.getPrice(), item.getDescription()));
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
            // If a later entry fails to parse, the meals added before it are posted along with
            // this error code.
            this.postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
        }
    }

    /**
     * The null guard matters only if the public field was set to null from outside.
     */
    public synchronized ArrayList<Meal> getItems() {
        if (this.meals == null) {
            this.meals = new ArrayList<>();
        }
        return this.meals;
    }

    @Override
    protected synchronized void postResult(String errorCode) {
        // Posts the current list; the next response fills a new one.
        EventBus.getDefault().post(new MealsPayload(errorCode, this.meals));
    }

    @Override
    public void onSuccess(final String responseBody) {
        // Parsing runs on a new thread, one reply at a time because onResponse is synchronized.
        new Thread() {
            @Override
            public void run() {
                MealsLoader.this.onResponse(responseBody);
            }
        }.start();
    }

    @Override
    public void onFailure(String errorCode) {
        // Posts the failure code with the list from the last parse.
        this.postResult(errorCode);
    }

}
