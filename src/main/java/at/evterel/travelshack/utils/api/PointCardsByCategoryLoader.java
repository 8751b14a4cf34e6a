package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.PointCardsPayload;
import at.evterel.travelshack.model.LoyaltyCard;
import at.evterel.travelshack.model2.PointCard;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the point cards of one category, converts each into a PointCard with ten point slots, and
 * posts them as a PointCardsPayload event.
 */
@SuppressWarnings("unused")
class PointCardsByCategoryLoader extends BaseRequest {

    private RequestManager cacheManager = null;
    public ArrayList<PointCard> pointCards = new ArrayList<PointCard>();

    /**
     * Constructor, create a CacheManager instance
     */
    public PointCardsByCategoryLoader(AppApplication application) {
        super(application);

        // No prefix or suffix is set here, because the request is built in
        // fetchPointCardsByCategory and sent as text without a cache file.
        cacheManager = RequestManager.getInstance(application);
        cacheManager.registerCallback(callbackKey, this);
    }

    /**
     * @return an ArrayList with the parsed point cards
     */
    public synchronized ArrayList<PointCard> getPointCards() {
        if (pointCards == null) {
            pointCards = new ArrayList<PointCard>();
        }
        return pointCards;
    }


    /**
     * Handle response
     * called by cacheManager, not in the UI thread
     */
    @Override
    protected synchronized void onResponse(String response) {
        try {
            // The list is emptied before any early return, so an error payload always carries an
            // empty list.
            pointCards = new ArrayList<PointCard>();
            // An empty array or object is treated like a failed cache read, even for an empty
            // category.
            if (response == null || response.equals("[]") || response.equals("{}")) {
                postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
                return;
            }
            // parse json and extract data
            LogUtils.info("parse pointCards with categoryID content: " + response);
            JSONObject json = new JSONObject(response);
            String error = json.optString("error");
            // Only an "error" value of exactly "0" counts as success; a missing key yields "" and
            // is posted as that status.
            if (error.equals("0")) {
                JSONObject pointCardsList = json.optJSONObject("point_cards");
                if (pointCardsList != null) {
                    // The cards come as an object keyed by id; names() is null for an empty
                    // object.
                    JSONArray itemArray = pointCardsList
                            .toJSONArray(pointCardsList.names());
                    if (itemArray != null) {
                        for (int i = 0; i < itemArray.length(); i++) {
                            LogUtils.info("pointCards:" + itemArray.getJSONObject(i));
                            // read a JSON data object and use it as LoyaltyCard
                            LoyaltyCard item = new LoyaltyCard(itemArray.getJSONObject(i));
                            //make a list of 10 point slots
                            ArrayList<String> pointsCollection = new ArrayList<String>();
                            //get points
                            int itemsToCollect = Integer.valueOf(item.getPointsToCollect());
                            // A non-numeric count throws NumberFormatException, which is caught
                            // below like a parse error.
                            int itemsCollected = Integer.valueOf(item.getPointsCollected());
                            //"1" = collected, "2" = still to collect, "0" = unused slot
                            for (int j = 0; j < 10; j++) {
                                // Slots past ten are dropped. Example: to collect 3 and collected
                                // 5 gives 1,1,1,0,0,0,0,0,0,0, since the target check comes first.
                                if (j < itemsToCollect) {
                                    if (j < itemsCollected) {
                                        pointsCollection.add(j, "1");
                                    } else {
                                        pointsCollection.add(j,"2");
                                    }
                                } else {
                                    pointsCollection.add(j,"0");
                                }

                            }

                            // then put into a different datatype PointCard and save it
                            PointCard pointCard = new PointCard(
                                    item.getId(),
                                    item.getCardVoucherCategoryId(),
                                    item.getTitle(),
                                    item.getIntroduction(),
                                    item.getLogo(),
                                    item.getPointsCollected(),
                                    item.getPointsToCollect(),
                                    item.getText(),
                                    pointsCollection,
                                    item.color,
                                    i);

                            // transfer remaining subfields
                            pointCard.latitude = item.getGpsLat();
                            pointCard.longitude = item.getGpsLong();
                            pointCard.street = item.getStreet();
                            pointCard.zip = item.getZip();
                            pointCard.city = item.getCity();


                            pointCards.add(pointCard);
                        }
                    }
                }
                // Success is posted even when "point_cards" is missing, leaving the list empty.
                postResult("0");
            } else {
                postResult(error);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            postResult("ERROR_CACHE_FILE_WRITE_READ_FAILED");
        }

    }

    /**
     * Post an PointCardsPayload event
     * @param status error code
     */
    @Override
    protected synchronized void postResult(String status) {
        EventBus.getDefault().post(new PointCardsPayload(status, pointCards));
    }

    /**
     * The response is parsed on a new thread, so the event may be posted off the UI thread.
     */
    @Override
    public void onSuccess(final String response) {
        // Create a new thread to handle the possibly large load in the background
        new Thread() {
            @Override
            public void run() {
                onResponse(response);
            }
        }.start();
    }

    @Override
    public void onFailure(String errorMessage) {
        postResult(errorMessage);
    }

    /**
     * Requests the point cards of a category; the result is posted as PointCardsPayload
     */
    public void fetchPointCardsByCategory(String categoryID) {
        LogUtils.info("url:" + application.getStringAU() + "getPointCards"
                + "; categoryID:" + categoryID);
        // create the request parameter object for the webservice call
        RequestParams params = new RequestParams();

        // action of the web service
        params.put("a", "getPointCards");
        params.put("s", application.getStringAS());
        // Logged-in users send their session token as sid; anonymous users send the secondary id
        // instead.
        if (UserSession.getInstance().isLoggedIn()) {
            params.put("sid", UserSession.getInstance().getToken());
        } else {
            params.put("sid", application.getSecondaryId());
        }
        params.put("l", application.getLanguageCode());
        params.put("v", "2"); // version of the content service
        // This parameter narrows the same getPointCards action to a single category.
        params.put("card_voucher_category_id", categoryID);
        // requestText is used instead of requestFile, so there is no suffix and the reply goes to
        // the same callbackKey.
        cacheManager.requestText("", params, callbackKey);
    }
}
