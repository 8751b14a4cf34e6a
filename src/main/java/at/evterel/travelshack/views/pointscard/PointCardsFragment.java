package at.evterel.travelshack.views.pointscard;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import at.evterel.atlibrary.utils.BitmapUtils;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.CategoryListAdapter;
import at.evterel.travelshack.pointcard.PointCardAdapter;
import at.evterel.travelshack.model2.PointCard;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.ShareHelper;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.utils.listener.ItemClickListener;
import at.evterel.travelshack.views.RedeemableListFragment;

import java.util.ArrayList;

/**
 * Fills a recycler list with either voucher categories or point cards, depending on what
 * DataManager reports, and runs QR-scan stamping for point cards. loadData chooses the mode and
 * records it in showAll. That flag later decides what openMap sends and whether redeem outcomes
 * are handled at all. After a scan, handleScanResult marks whether this stamp completes the card
 * and sends the request. onEventRedeemedReceived then shows the outcome and reloads the
 * categories. redeemHelper is created in onDataReady and must exist before a scan result or redeem
 * event is handled.
 */
public class PointCardsFragment extends RedeemableListFragment {
    private PointCardAdapter pointCardAdapter = null;
    private ArrayList<PointCard> pointCards = null;
    private CategoryListAdapter categoryAdapter = null;
    private ArrayList<Category> categoryList = null;
    private PointCardRedeemer redeemHelper = null;
    /**
     * Set when the stamp being sent is the card's last one; read and cleared when a success event
     * arrives.
     */
    private boolean rewardPending = false;
    /**
     * True when categories are listed instead of cards. It switches the extras openMap sends and
     * makes onEventRedeemedReceived ignore results.
     */
    private boolean showAll = false;

    /**
     * Creates and binds the category adapter and its click listener only when there is no adapter
     * or the recycler has none; the list itself is rebuilt on every call. The returned item count
     * lets loadData toggle the empty text.
     */
    private int loadCategories() {
        if (categoryAdapter == null || recyclerView.getAdapter() == null) {
            if (categoryAdapter == null) {
                categoryAdapter = new CategoryListAdapter();
            }
            recyclerView.setAdapter(categoryAdapter);
            categoryAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Taps are ignored while DeviceUtils.isThrottled() reports true.
                    if (!DeviceUtils.isThrottled()) {
                        // position indexes categoryList, the filtered list handed to the adapter,
                        // not DataManager's full list.
                        Category category = categoryList.get(position);
                        Intent intent = new Intent(activity.getApplicationContext(), PointCardsActivity.class);
                        // The category's position field is sent to PointCardsActivity as its "position"
                        // extra.
                        intent.putExtra("position", category.position);
                        fragment.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }
        // A fresh list on each call, which the click listener above reads through the field, so
        // taps always see the newest filtering.
        categoryList = new ArrayList<Category>();
        for (Category category : DataManager.getInstance().getCardVoucherCategories()) {
            // Categories whose pointCardCount field is "0" are left out of the category list.
            if (!category.pointCardCount.equals("0")) {
                categoryList.add(category);
            }
        }
        categoryAdapter.setItemsAndMode(categoryList, 1);
        return categoryAdapter.getItemCount();
    }

    private int loadPointCards() {
        if (pointCardAdapter == null || recyclerView.getAdapter() == null) {
            if (pointCardAdapter == null) {
                pointCardAdapter = new PointCardAdapter();
            }
            recyclerView.setAdapter(pointCardAdapter);
            pointCardAdapter.setShareListener(new PointCardAdapter.ShareListener() {
                @Override
                public void onShareClick(int position) {
                    // The share text shows progress as collected over total; for example, 3 stamps
                    // of 10 gives "3/10".
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.shareContent(activity,
                            String.format(activity.getApplicationContext().getString(R.string.strSharePointCardTitle),pointCards.get(position).title),
                            String.format(activity.getApplicationContext().getString(R.string.strSharePointCardText),
                                    pointCards.get(position).pointsCollected + "/" + pointCards.get(position).pointsToCollect,
                                    pointCards.get(position).title),
                            BitmapUtils.decodeResource(activity.getApplicationContext(), R.mipmap.img_share),
                            activity.getApplicationContext().getResources().getString(R.string.strRecommendAppTitle));
                }
            });
            pointCardAdapter.setRouteListener(new PointCardAdapter.RouteListener() {
                @Override
                public void onRouteClick(int position) {
                    Intent intent = new Intent(activity.getApplicationContext(), PointCardsMapActivity.class);
                    // Both flags are false and one card goes as "item"; openMap instead passes the
                    // whole list as "items".
                    intent.putExtra("showAll", false);
                    intent.putExtra("showAllInCategory", false);
                    intent.putExtra("item", pointCards.get(position));
                    intent.putExtra("position", position);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            pointCardAdapter.setScanListener(new PointCardAdapter.ScanListener() {
                @Override
                public void onScanClick(int position) {
                    startQrScan(position);
                }
            });
        }
        // Replaces pointCards with DataManager's current list. The share, route and scan positions
        // index into it, so it must stay the same list given to the adapter.
        pointCards = DataManager.getInstance().getPointCards();
        pointCardAdapter.setItems(pointCards);
        return pointCardAdapter.getItemCount();
    }

    public void handleScanResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.error("PointCardFragment requestCode:" + requestCode + "; resultCode:" + resultCode);
        // 1000 is the QR-scan request code; results for any other code are ignored.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.error("PointCardFragment QR requestCode:" + requestCode + "; resultCode:" + resultCode);
                String contents = intent.getStringExtra("SCAN_RESULT");
                LogUtils.error("PointCardFragment contents:" + contents);
                if (loadingDialog != null) {
                    loadingDialog.setMessage(activity.getApplicationContext().getString(R.string.str_request_process));
                    loadingDialog.show();
                }
                // scanPosition indexes the card that was chosen before the scanner opened.
                PointCard card = pointCards.get(scanPosition);
                String id = card.id;
                // If either count is not numeric, the stack trace is printed and no request is
                // sent, and the loading dialog shown above stays open.
                try {
                    int max = Integer.valueOf(card.pointsToCollect);
                    int stamps = Integer.valueOf(card.pointsCollected);
                    // this stamp completes the card
                    if (stamps == max - 1) {
                        rewardPending = true;
                    } else {
                        rewardPending = false;
                    }
                    redeemHelper.redeemPointCard(contents, id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastHelper.showMessageWithIcon(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.str_scan_cancel), 2);
            }
        }
    }

    @Override
    protected void onRefresh() {
        LogUtils.error("onRefreshListenerRefresh");
        DataManager.getInstance().loadCardVoucherCategories();
    }

    @Override
    protected String getTitleText() {
        return activity.getApplicationContext().getString(R.string.str_no_point_card);
    }

    @Override
    protected void loadData() {
        int size = 0;
        // Categories are listed only when DataManager enables them and there are at least two.
        // With one or none, the flat card list is used.
        if (DataManager.getInstance().isShowCardVoucherCategories() && DataManager.getInstance().getCardVoucherCategories().size() > 1) {
            showAll = true;
            size = loadCategories();
        } else {
            showAll = false;
            size = loadPointCards();
        }

        if (size == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        // Closes the loading dialog and the pull-to-refresh spinner, whichever one started this
        // load.
        if (loadingDialog != null) loadingDialog.dismiss();
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onDataReady() {
        // Created once and kept; handleScanResult and onEventRedeemedReceived both dereference it.
        if (redeemHelper == null) redeemHelper = new PointCardRedeemer();
    }

    public void openMap() {
        Intent intent = new Intent(activity.getApplicationContext(), PointCardsMapActivity.class);
        // In category mode only the flag is sent. In card mode the current pointCards list goes
        // along as "items".
        if (showAll) {
            intent.putExtra("showAll", true);
        } else {
            intent.putExtra("showAll", false);
            intent.putExtra("showAllInCategory", true);
            intent.putExtra("items", pointCards);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onEventRedeemedReceived(String resultCode) {
        // Outcomes are handled only in card-list mode; in category mode the event is ignored and
        // scanPosition is left as it is.
        if (!showAll) {
            LogUtils.error("EventStampRedeemed");
            if (loadingDialog != null) loadingDialog.dismiss();
            // getErrorMessage passes "0" and "100000" through unchanged, so this test separates
            // success from every other code, including unknown ones that map to an empty message.
            String message = redeemHelper.getErrorMessage(activity.getApplicationContext(), resultCode);
            if (!message.equals("0") && !message.equals("100000")) {
                messageDialog.setTitle(activity.getApplicationContext().getString(R.string.string_error_title)).setMessage(message);
                DialogUtils.showDialog(activity, messageDialog, "handleRedemptionResultDialog");
            } else {
                Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.string_redeem_point_card_success), Toast.LENGTH_LONG).show();
                MediaPlayer player;
                // Each success creates its own player, which releases itself when the sound
                // finishes.
                player = MediaPlayer.create(activity.getApplicationContext(), R.raw.stamp);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
                // Completing a card shows the congratulation dialog and reloads the menu.
                // Otherwise the loading dialog stays up until the reload below finishes and
                // loadData closes it.
                if (rewardPending) {
                    rewardPending = false;
                    messageDialog.setTitle(activity.getApplicationContext().getString(R.string.string_congratulations)).setMessage(activity.getApplicationContext().getString(R.string.string_redeem_congratulations_message));
                    DialogUtils.showDialog(activity, messageDialog, "handleRedemptionResultDialog");
                    DataManager.getInstance().loadMenu();
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.setMessage(activity.getApplicationContext().getString(R.string.str_loading_message));
                        loadingDialog.show();
                    }
                }
                // Reloads on every success so the shown counts, and the next scan's rewardPending
                // test, use the new totals.
                DataManager.getInstance().loadCardVoucherCategories();
                LogUtils.error("onEventRedeemedReceived");
            }
            // Cleared for success and error alike, so no later result is matched to this card.
            scanPosition = -1;
        }
    }


    @Override
    public void release() {
        super.release();
        if (redeemHelper != null) redeemHelper = null;
        if (pointCardAdapter != null) pointCardAdapter = null;
        if (pointCards != null) pointCards = null;
        if (categoryAdapter != null) categoryAdapter = null;
        if (categoryList != null) categoryList = null;
    }
}
