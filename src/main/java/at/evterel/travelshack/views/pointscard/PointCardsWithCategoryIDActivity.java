/*
 * Loads one category's cards when created and shows them with share, route and scan actions, then
 * stamps a card from a QR scan. startQrScan records the row, onActivityResult sends the scanned
 * text through PointCardRedeemer, and the reply reaches
 * onEventMainThread(RedeemStampResultPayload), which reloads the category on success.
 * pendingPosition and pointCards are saved with the instance state so a scan result can still find
 * its card after recreation. Bus events are received only between onStart and onStop, and every
 * reload reply arrives as a PointCardsPayload.
 */
package at.evterel.travelshack.views.pointscard;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import at.evterel.atlibrary.utils.BitmapUtils;
import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.view.decoration.SpacingItemDecoration;
import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.travelshack.R;
import at.evterel.travelshack.pointcard.PointCardAdapter;
import de.greenrobot.event.EventBus;
import at.evterel.travelshack.events.PointCardsPayload;
import at.evterel.travelshack.events.RedeemStampResultPayload;
import at.evterel.travelshack.model2.PointCard;
import at.evterel.travelshack.utils.CustomViewUtils;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ShareHelper;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;

import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;

/**
 * Lists the point cards of one category, passed in as the "categoryID" extra, and stamps them by
 * QR scan. A stamp request goes out for the card at pendingPosition, and its RedeemStampResultPayload
 * is answered in onEventMainThread.
 */
public class PointCardsWithCategoryIDActivity extends BaseActivity {
    private PointCardAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private String categoryId = "";
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh = null;
    private ArrayList<PointCard> pointCards = null;
    /**
     * -1 when no scan is outstanding; set by startQrScan and reset after each redeem outcome.
     */
    private int pendingPosition = -1;
    private LoadingDialog progressDialog = null;
    private PointCardRedeemer redeemHelper = null;
    /**
     * True while the request in flight adds the card's last stamp.
     */
    private boolean rewardPending = false;
    /**
     * One dialog is reused for error and congratulation messages, and each use sets the title and
     * message first. setupDialog must run before any redeem result.
     */
    private AlertDialogFragment dialog;
    /**
     * The last card whose share or route action was tapped.
     */
    private PointCard selectedPointCard;

    @Override
    protected int getLayoutResId() {
        return R.layout.view_swipe_refresh_recycler_view_with_bg;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_point_cards);
    }

    /**
     * Only looks up the refresh layout, list and empty-text views. setupRecyclerView and
     * refreshList use them, so this must run first.
     */
    protected void setupToolbar() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.view_swipe_refresh_recycler_view_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.view_swipe_refresh_recycler_view_list);
        emptyText = (TextView) findViewById(R.id.view_swipe_refresh_recycler_view_empty_text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.error("PointCardFragment requestCode:" + requestCode + "; resultCode:" + resultCode);
        // 1000 matches the request code startQrScan uses.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                LogUtils.error("PointCardFragment QR requestCode:" + requestCode + "; resultCode:" + resultCode);
                String contents = intent.getStringExtra("SCAN_RESULT");
                if (progressDialog != null) {
                    progressDialog.setMessage(getString(R.string.str_request_process));
                    progressDialog.show();
                }
                // Both the index and the list date from when the scan started, or from saved state
                // if the activity was recreated meanwhile.
                PointCard card = pointCards.get(pendingPosition);
                String id = card.id;
                // pointsToCollect holds the card's stamp count and pointsCollected the stamps collected so far, both
                // as strings. Integer.valueOf throws NumberFormatException on a non-numeric value,
                // and nothing here catches it.
                int max = Integer.valueOf(card.pointsToCollect);
                int stamps = Integer.valueOf(card.pointsCollected);
                // this stamp completes the card
                if (stamps == max - 1) {
                    rewardPending = true;
                } else {
                    rewardPending = false;
                }
                // The reply comes back as a RedeemStampResultPayload on the event bus, not as a return
                // value.
                redeemHelper.redeemPointCard(contents, id);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_scan_cancel), Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void setupDialog() {
        // Created with an empty title and message; callers fill both in before showing it.
        dialog = CustomViewUtils.create(R.mipmap.ic_launcher, "", "", true, false);
        dialog.setPositiveButton(getApplicationContext().getString(R.string.str_ok), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment) {
                dialog.dismiss();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are created before the restore and the load below, which rely on them.
        progressDialog = new LoadingDialog(this);
        redeemHelper = new PointCardRedeemer();
        // A scan can outlive this instance: the row it was started for, and the list that row
        // indexes, come back with the new one.
        if (savedInstanceState != null) {
            pendingPosition = savedInstanceState.getInt("pendingPosition", -1);
            pointCards = (ArrayList<PointCard>) savedInstanceState.getSerializable("pointCards");
        }
        Intent intent = getIntent();
        if(intent != null) {
            // getStringExtra gives null when the extra is absent, and that null is passed straight
            // to loadPointCardsByCategory.
            categoryId = intent.getStringExtra("categoryID");
            // Order matters here. Views are looked up before setupRecyclerView configures them,
            // and the loading dialog is up before the request whose reply closes it.
            setupMapButton();
            setupToolbar();
            setupRecyclerView();
            progressDialog.show();
            DataManager.getInstance().loadPointCardsByCategory(categoryId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingPosition", pendingPosition);
        outState.putSerializable("pointCards", pointCards);
    }

    private void setupRecyclerView() {
        emptyText.setText(getString(R.string.str_no_point_card));
        FontUtils.applyDefaultFont(getApplicationContext(), emptyText);
        // Pull-to-refresh is off, so the list reloads only on creation and after a successful
        // stamp.
        swipeRefresh.setEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Items are spaced 6 dp apart, converted to pixels for this screen.
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) ScreenUtils.dpToPx(getApplicationContext(), 6.0F)));
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        setupDialog();
    }

    /**
     * Replaces pointCards with DataManager's cached list before binding. The listeners are
     * attached only when the adapter is first set, and the positions they receive index the new
     * list through the field.
     */
    private void refreshList() {
        pointCards = fetchPointCards();
        if (adapter == null || recyclerView.getAdapter() == null) {
            if (adapter == null) {
                adapter = new PointCardAdapter();
            }
            recyclerView.setAdapter(adapter);
            adapter.setShareListener(new PointCardAdapter.ShareListener() {
                @Override
                public void onShareClick(int position) {
                    selectedPointCard = pointCards.get(position);
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.shareContent(PointCardsWithCategoryIDActivity.this,
                            String.format(getString(R.string.strSharePointCardTitle),selectedPointCard.title),
                            String.format(getString(R.string.strSharePointCardText),
                                    selectedPointCard.pointsCollected + "/" + selectedPointCard.pointsToCollect,
                                    selectedPointCard.title),
                            BitmapUtils.decodeResource(getApplicationContext(), R.mipmap.img_share),
                            getResources().getString(R.string.strRecommendAppTitle));
                }
            });
            adapter.setRouteListener(new PointCardAdapter.RouteListener() {
                @Override
                public void onRouteClick(int position) {
                    selectedPointCard = pointCards.get(position);
                    Intent intent = new Intent(getApplicationContext(), PointCardsMapActivity.class);
                    intent.putExtra("showAll", false);
                    intent.putExtra("showAllInCategory", false);
                    intent.putExtra("item", selectedPointCard);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            adapter.setScanListener(new PointCardAdapter.ScanListener() {
                @Override
                public void onScanClick(int position) {
                    startQrScan(position);
                }
            });
        }
        adapter.setItems(pointCards);
        // The empty text is shown for an empty or cleared list and hidden otherwise.
        if (adapter.getItemCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the cached result of loadPointCardsByCategory through getPointCardsByCategory.
     */
    private ArrayList<PointCard> fetchPointCards() {
        return DataManager.getInstance().getPointCardsByCategory();
    }

    public void onEventMainThread(PointCardsPayload payload) {
        // The loading dialog closes for any reply, success or error.
        if (progressDialog != null) progressDialog.dismiss();
        if (payload != null) {
            if (payload.tag.equals("0")) {
                refreshList();
            } else {
                String message = ErrorMessages.getErrorMessage(getApplicationContext(), payload.tag);
                ToastHelper.showMessageWithIcon(getApplicationContext(), message, 2);
            }
        }
    }

    private void startQrScan(int position) {
        // Stored before the scanner opens, because the scan result carries only the QR text, not
        // the row.
        pendingPosition = position;
        Intent intent = new Intent(this, CaptureActivity.class);
        // SCAN_MODE limits the scanner to QR codes; the result comes back in onActivityResult
        // under request code 1000.
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.slide_in_down, 0);
    }

    private void setupMapButton() {
        // allPoisIcon opens the map with this activity's whole card list.
        allPoisIcon.setVisibility(View.VISIBLE);

        allPoisIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap();
            }
        });
    }
    private void openMap() {
        Intent intent = new Intent(getApplicationContext(), PointCardsMapActivity.class);
        intent.putExtra("showAll", false);
        intent.putExtra("showAllInCategory", true);
        // Before the first load completes, this is null or the list restored from saved state.
        intent.putExtra("items", pointCards);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    public void onEventMainThread(RedeemStampResultPayload payload) {
        LogUtils.error("EventStampRedeemed");
        if (progressDialog != null) progressDialog.dismiss();
        // Only "0" and "100000" count as success; every other code, mapped or not, shows the error
        // dialog.
        String message = redeemHelper.getErrorMessage(getApplicationContext(), payload.tag);
        if (!message.equals("0") && !message.equals("100000")) {
            dialog.setTitle(getString(R.string.string_error_title)).setMessage(message);
            DialogUtils.showDialog(this, dialog, "handleRedemptionResultDialog");
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.string_redeem_point_card_success), Toast.LENGTH_LONG).show();
            MediaPlayer player;
            // Each success creates its own player, which releases itself when playback ends.
            player = MediaPlayer.create(getApplicationContext(), R.raw.stamp);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
            // Completing a card shows the congratulation dialog instead of the loading dialog.
            // Otherwise the loading dialog stays open until the reload's PointCardsPayload closes
            // it.
            if (rewardPending) {
                rewardPending = false;
                dialog.setTitle(getString(R.string.string_congratulations)).setMessage(getString(R.string.string_redeem_congratulations_message));
                DialogUtils.showDialog(this, dialog, "handleRedemptionResultDialog");
            } else {
                if (progressDialog != null) {
                    progressDialog.setMessage(getString(R.string.str_loading_message));
                    progressDialog.show();
                }
            }
            // The reload refreshes the counts, so the next scan's rewardPending test uses the new
            // totals.
            DataManager.getInstance().loadPointCardsByCategory(categoryId);
        }
        // Reset on both outcomes, so a later result is never tied to this row.
        pendingPosition = -1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means replies posted while the activity is
        // stopped are not delivered to it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
