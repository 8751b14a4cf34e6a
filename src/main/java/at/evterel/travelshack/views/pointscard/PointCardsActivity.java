/*
 * Lists the point cards of one category and lets the user share a card, open its route on a map,
 * or scan a QR code to collect a stamp. onCreate reads the category index from the intent, binds
 * the views, configures the list and fills it with the DataManager cards whose categoryId matches.
 * A scan comes back through onActivityResult, which sends the redeem request through
 * PointCardRedeemer. Its outcome arrives over EventBus as a RedeemStampResultPayload; on success
 * the point cards are reloaded, and the PointCardsLogPayload handler refreshes the list.
 * selectedIndex carries the scanned card across that round trip, and the activity is registered on
 * EventBus only between onStart and onStop.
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
import at.evterel.travelshack.events.PointCardsLogPayload;
import at.evterel.travelshack.events.RedeemStampResultPayload;
import at.evterel.travelshack.model2.PointCard;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.CustomViewUtils;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ShareHelper;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;

import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;

public class PointCardsActivity extends BaseActivity {

    /**
     * Index into DataManager's card/voucher categories, read from the "position" extra and passed
     * on to the map as "category".
     */
    private int position = 0;
    private Category category = null;

    private SwipeRefreshLayout refreshLayout = null;
    private RecyclerView recyclerView = null;
    private TextView emptyText = null;
    private LinearLayoutManager layoutManager = null;
    private PointCardAdapter adapter = null;
    private ArrayList<PointCard> cards = null;

    /**
     * Index into cards of the card being scanned, or -1 when none. Set on a scan click, read in
     * onActivityResult, saved across recreation and reset once a redeem result arrives.
     */
    private int selectedIndex = -1;
    private PointCard selectedCard;
    private LoadingDialog progressDialog = null;
    /**
     * Set per scan in onActivityResult: true when that scan supplies the last missing stamp. On
     * success it chooses between the congratulations dialog and a loading dialog shown while the
     * cards reload.
     */
    private PointCardRedeemer redeemHelper = null;
    private AlertDialogFragment infoDialog;
    private boolean redeemedFlag = false;

    /**
     * Uses request code 1000, which onActivityResult matches. The scanned card is identified by
     * selectedIndex, which must be set before this call.
     */
    private void startQrScan(int index){
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.slide_in_down, 0);
    }

    /**
     * navigationBar and allPoisIcon come from BaseActivity. The icon opens the map with every card
     * of this category.
     */
    private void setupMapButton(){
        if(category != null){
            navigationBar.setTitle(category.title);
        }
        allPoisIcon.setVisibility(View.VISIBLE);
        allPoisIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMap();
            }
        });
    }

    /**
     * Passes the category index and the filtered cards list, so loadCards must have run first.
     * PointCardsMapActivity reads "showAll" in onCreate and reads "showAllInCategory", "category"
     * and "items" in loadCategory.
     */
    private void openMap(){
        Intent intent = new Intent(getApplicationContext(), PointCardsMapActivity.class);
        intent.putExtra("showAll", false);
        intent.putExtra("showAllInCategory", true);
        intent.putExtra("category", position);
        intent.putExtra("items", cards);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void setupRecyclerView(){
        emptyText.setText(getString(R.string.str_no_point_card));
        FontUtils.applyDefaultFont(getApplicationContext(), emptyText);
        // Pull-to-refresh is disabled; cards are refreshed only through the reload events below.
        refreshLayout.setEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 6dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpacingItemDecoration(
                (int) ScreenUtils.dpToPx(getApplicationContext(), 6f)));
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        setupInfoDialog();
    }

    /**
     * One dialog serves both the congratulations and the error messages; callers set the title and
     * message just before each show.
     */
    private void setupInfoDialog(){
        infoDialog = CustomViewUtils.create(R.mipmap.ic_launcher, "", "", true, false);
        infoDialog.setPositiveButton(getApplicationContext().getString(R.string.str_ok),
                new AlertDialogFragment.OnPositiveClickListener() {
                    @Override
                    public void onClick(DialogFragment dialog) {
                        infoDialog.dismiss();
                    }
                });
    }

    /**
     * Rebuilds cards from DataManager on every call. The adapter and its three listeners are
     * created only once; later calls, such as after a reload event, only replace the items. The
     * listeners read the cards field when clicked, so they always index into the latest list.
     */
    private void loadCards(){
        cards = getCardsForCategory();
        // Also covers the case where the adapter exists but is not yet attached to the
        // RecyclerView.
        if(adapter == null || recyclerView.getAdapter() == null){
            if(adapter == null){
                adapter = new PointCardAdapter();
            }
            recyclerView.setAdapter(adapter);
            adapter.setShareListener(new PointCardAdapter.ShareListener() {
                @Override
                public void onShareClick(int index) {
                    // index is an adapter position and is assumed to match cards, because the
                    // adapter was given this same list.
                    selectedCard = cards.get(index);
                    new ShareHelper().shareContent(PointCardsActivity.this,
                            String.format(getString(R.string.strSharePointCardTitle), selectedCard.title),
                            String.format(getString(R.string.strSharePointCardText),
                                    selectedCard.pointsCollected + "/" + selectedCard.pointsToCollect, selectedCard.title),
                            BitmapUtils.decodeResource(getApplicationContext(), R.mipmap.img_share),
                            getResources().getString(R.string.strRecommendAppTitle)
                    );
                }
            });
            adapter.setRouteListener(new PointCardAdapter.RouteListener() {
                @Override
                public void onRouteClick(int index) {
                    selectedCard = cards.get(index);
                    Intent intent = new Intent(getApplicationContext(), PointCardsMapActivity.class);
                    intent.putExtra("showAll", false);
                    intent.putExtra("showAllInCategory", false);
                    // Single-card mode: the map shows only this card and draws a walking route to
                    // it.
                    intent.putExtra("item", selectedCard);
                    intent.putExtra("position", index);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            adapter.setScanListener(new PointCardAdapter.ScanListener() {
                @Override
                public void onScanClick(int index) {
                    selectedIndex = index;
                    startQrScan(selectedIndex);
                }
            });
        }
        // The empty-state text is visible only when the category has no cards.
        adapter.setItems(cards);
        if(adapter.getItemCount() == 0){
            emptyText.setVisibility(View.VISIBLE);
        }
        else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Walks DataManager's full point card list and keeps its order.
     */
    private ArrayList<PointCard> getCardsForCategory(){
        ArrayList<PointCard> list = new ArrayList<PointCard>();
        int size = DataManager.getInstance().getPointCards().size();
        for(int i = 0; i < size; i++){
            PointCard item = DataManager.getInstance().getPointCards().get(i);
            // A card belongs to the category when its categoryId equals the category id; with a null
            // category the list is always empty.
            if(category != null && category.id.equals(item.categoryId)){
                list.add(item);
            }
        }
        return list;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_swipe_refresh_recycler_view_with_bg;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_point_cards);
    }

    /**
     * Despite its name, this binds the list views. It must run before setupRecyclerView and
     * loadCards, which use these fields.
     */
    protected void setupToolbar() {
        refreshLayout = (SwipeRefreshLayout) findViewById(
                R.id.view_swipe_refresh_recycler_view_refresh_layout);
        recyclerView = (RecyclerView) findViewById(
                R.id.view_swipe_refresh_recycler_view_list);
        emptyText = (TextView)findViewById(
                R.id.view_swipe_refresh_recycler_view_empty_text);
    }

    //LOGIC

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the QR scan started in startQrScan; other codes only reach the
        // superclass.
        LogUtils.error("PointCardFragment requestCode:" + requestCode + "; resultCode:" + resultCode);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                LogUtils.error("PointCardFragment QR requestCode:" + requestCode + "; resultCode:" + resultCode);
                // The scanned text is sent to the redeemer together with the card id.
                String code = data.getStringExtra("SCAN_RESULT");
                // The progress dialog stays up until onEventMainThread(RedeemStampResultPayload)
                // dismisses it.
                if(progressDialog != null){
                    progressDialog.setMessage(getString(R.string.str_request_process));
                    progressDialog.show();
                }
                // selectedIndex may have been restored in onCreate if the activity was recreated
                // during the scan.
                PointCard item = cards.get(selectedIndex);
                String id = item.id;
                // pointsToCollect holds the stamp total and pointsCollected the stamps collected so far, both as
                // numeric strings; a non-numeric value throws NumberFormatException here. Example:
                // pointsToCollect "10", pointsCollected "9" means this scan completes the card.
                int maxScore = Integer.valueOf(item.pointsToCollect);
                int currentScore = Integer.valueOf(item.pointsCollected);
                // Any other count leaves the flag false; for example, "3" of "10" means success
                // shows only the loading dialog during the reload.
                if(currentScore == maxScore - 1){
                    redeemedFlag = true;
                }
                else{
                    redeemedFlag = false;
                }
                // The result comes back asynchronously as a RedeemStampResultPayload, which is handled
                // in onEventMainThread.
                redeemHelper.redeemPointCard(code, id);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled scan sends no request and leaves selectedIndex unchanged.
                Toast.makeText(
                        getApplicationContext(), getString(R.string.str_scan_cancel), Toast.LENGTH_SHORT
                ).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are created before any result or event can use them.
        progressDialog = new LoadingDialog(this);
        redeemHelper = new PointCardRedeemer();
        // A scan can outlive this instance: the card it was started for comes back with the new one.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("selectedIndex", -1);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to index 0, the first category, when the extra is missing.
            position = intent.getIntExtra("position", 0);
            category = DataManager.getInstance().getCardVoucherCategories().get(position);
            // Order matters: the views must be bound in setupToolbar before setupRecyclerView and
            // loadCards touch them.
            setupMapButton();
            setupToolbar();
            setupRecyclerView();
            loadCards();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending scan's card index for a recreated instance.
        outState.putInt("selectedIndex", selectedIndex);
    }

    /**
     * Handles the outcome of redeemPointCard, delivered on the main thread by EventBus. The
     * progress dialog shown for the request is closed first.
     */
    public void onEventMainThread(RedeemStampResultPayload event) {
        LogUtils.error("EventStampRedeemed");
        if(progressDialog != null && progressDialog.isShowing()){
            LogUtils.error("dismiss first!!!!!!");
            progressDialog.dismiss();
        }
        // The tag is turned into a message string. The two values checked below count as success;
        // any other string is shown as the error text.
        String msg = redeemHelper.getErrorMessage(getApplicationContext(), event.tag);
        if(msg.equals("0") || msg.equals("100000")){
            Toast.makeText(getApplicationContext(),
                    getString(R.string.string_redeem_point_card_success),
                    Toast.LENGTH_LONG).show();
            // A new player per success; it releases itself when the sound finishes.
            MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.stamp);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
            // The flag is cleared so a later scan starts from false.
            if(redeemedFlag){
                redeemedFlag = false;
                infoDialog.setTitle(getString(R.string.string_congratulations)).
                        setMessage(getString(R.string.string_redeem_congratulations_message));
                DialogUtils.showDialog(this, infoDialog, "handleRedemptionResultDialog");
            }
            else{
                // Reopens a loading dialog for the reload. The PointCardsLogPayload handler
                // dismisses it.
                if(progressDialog != null){
                    LogUtils.error("show second!!!!!!");
                    progressDialog.setMessage(getString(R.string.str_loading_message));
                    if(!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }
            LogUtils.error("reload point cards!!!!!!");
            // The list is refreshed when the PointCardsLogPayload handler below receives tag "0".
            DataManager.getInstance().loadPointCards();
        }
        else {
            infoDialog.setTitle(getString(R.string.string_error_title)).setMessage(msg);
            DialogUtils.showDialog(this, infoDialog, "handleRedemptionResultDialog");
        }
        // Reached on both success and failure, so no stale index survives to the next result.
        selectedIndex = -1;
    }

    /**
     * Tag "0" rebuilds the list from DataManager; any other tag shows its error message as a
     * toast. The progress dialog is dismissed in every case, including a null event.
     */
    public void onEventMainThread(PointCardsLogPayload event) {
        if(event != null) {
            if (event.tag.equals("0")) {
                loadCards();
            } else{
                String errMsg = ErrorMessages.getErrorMessage(getApplicationContext(), event.tag);
                ToastHelper.showMessageWithIcon(getApplicationContext(), errMsg, 2);
            }
        }
        if(progressDialog != null && progressDialog.isShowing()){
            LogUtils.error("dismiss second!!!!!!");
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check prevents a second registration if onStart runs while already registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this point no payloads reach the activity, so results arriving while it is stopped
        // are not handled.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
