/*
 * Fetches the employee list as plain text and parses it on a worker thread into VotableItem
 * objects. The outcome is posted on the default EventBus as an EmployeesPayload with an error code
 * and the current list. DataManager creates one instance and calls requestData. It reads the
 * employees field under this object's lock, which onResponse and postResult also hold.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.EmployeesPayload;
import at.evterel.travelshack.model.MenuConfig;
import at.evterel.travelshack.model.VotableItem;
import at.evterel.travelshack.utils.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads employees as plain text (not a cached file) and publishes them as a EmployeesPayload event.
 */
public class EmployeesLoader extends BaseRequest {

    /**
     * A successful parse with an employees node replaces this list instead of clearing it, so a
     * list already handed out is not changed afterwards.
     */
    public ArrayList<VotableItem> employees = new ArrayList<>();

    private RequestManager repository = null;

    /**
     * Registers this object with the shared RequestManager under callbackKey, the same key that
     * requestData passes with each request.
     */
    public EmployeesLoader(AppApplication app) {
        super(app);
        this.repository = RequestManager.getInstance(app);
        this.repository.registerCallback(this.callbackKey, this);
    }

    /**
     * sid is the session token when the user is logged in, otherwise the application's secondary
     * id. v is always "2".
     */
    public void requestData() {
        RequestParams params = new RequestParams();
        params.put("a", "getEmployees");
        params.put("s", this.application.getStringAS());
        if (UserSession.getInstance().isLoggedIn()) {
            params.put("sid", UserSession.getInstance().getToken());
        } else {
            params.put("sid", this.application.getSecondaryId());
        }
        params.put("l", this.application.getLanguageCode());
        params.put("v", "2");
        this.repository.requestText("", params, this.callbackKey);
    }

    @Override
    protected synchronized void onResponse(String responseString) {
        try {
            // A null reply, or one that is exactly an empty JSON array or object, is posted as
            // ERROR_SERVER with the previous list.
            if (responseString != null && !responseString.equals("[]") && !responseString.equals("{}")) {
                LogUtils.error("load team responseStr: " + responseString);
                JSONObject jsonObject = new JSONObject(responseString);
                String errorCode = jsonObject.optString("error");
                // optString returns "" when the error key is missing, so such a reply posts "" as
                // its error code.
                if (errorCode.equals("0")) {
                    JSONObject root = jsonObject.optJSONObject("employees");
                    if (root != null) {
                        // Entries follow the key order that MenuConfig.sortedArray produces, not
                        // the order in the reply.
                        JSONArray keys = MenuConfig.sortedArray(root.names());
                        JSONArray jsonArray = root.toJSONArray(keys);
                        // toJSONArray returns null for an empty employees object. In that case the
                        // old list is kept and "0" is still posted.
                        if (jsonArray != null) {
                            // A new list is started only once an employees node is present, so on
                            // error the old entries remain.
                            this.employees = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject node = jsonArray.optJSONObject(i);
                                this.employees.add(new VotableItem(node));
                            }
                        }
                    }
                    // "0" is posted even when the employees node is missing, and the event then
                    // carries the previous list.
                    this.postResult("0");
                } else {
                    this.postResult(errorCode);
                }
            } else {
                this.postResult("ERROR_SERVER");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.postResult("ERROR_SERVER");
        }
    }

    @Override
    protected synchronized void postResult(String errorCode) {
        EventBus.getDefault().post(new EmployeesPayload(errorCode, this.employees));
    }

    @Override
    public void onSuccess(final String responseBody) {
        // Parsing runs on a new thread, off the thread that delivered the reply. Because
        // onResponse is synchronized, two replies are parsed one after the other.
        new Thread() {
            @Override
            public void run() {
                EmployeesLoader.this.onResponse(responseBody);
            }
        }.start();
    }

    @Override
    public void onFailure(String errorCode) {
        // Posts the failure code together with the list from the last successful parse.
        this.postResult(errorCode);
    }

}
