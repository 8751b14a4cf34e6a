/*
 * Lists the vouchers of one card-voucher category, chosen by the "position" extra, and lets the
 * user share a voucher, open it on a map, or redeem it by scanning a QR code. onCreate wires up
 * the header, the views and the list. showVouchers then filters DataManager's vouchers into the
 * field vouchers, which the row listeners and the scan result index by adapter position. A scan
 * stores its row in pendingVoucherIndex, and its result starts a redemption. Two EventBus
 * handlers, registered only between onStart and onStop, react to the redemption outcome and to the
 * reloaded voucher data.
 */
package at.evterel.travelshack.views.vouchers;

import android.content.Intent;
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
import at.evterel.travelshack.voucherlist.VoucherListAdapter;
import de.greenrobot.event.EventBus;
import at.evterel.travelshack.events.TagEventPayload;
import at.evterel.travelshack.events.VoucherItemsPayload;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.model2.Voucher;
import at.evterel.travelshack.utils.CustomViewUtils;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ShareHelper;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;

import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;

public class VouchersActivity extends BaseActivity {

    /**
     * Index into DataManager's card voucher categories, read from the "position" extra (default 0)
     * and passed on to the map as its "category" extra.
     */
    private int categoryPosition = 0;

    // currently selected category
    private Category category = null;

    /**
     * Created once and kept; later showVouchers calls only swap its items.
     */
    private VoucherListAdapter voucherAdapter;

    private SwipeRefreshLayout refreshLayout = null;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    // used to show 'no results' message
    private TextView emptyTextView;

    /**
     * Built once by showInfoDialog with an empty title and message; the redemption error path
     * fills both before each showing.
     */
    private AlertDialogFragment errorDialog;
    /**
     * The current category's vouchers in DataManager order. Adapter positions, the row listeners
     * and the scan result all index this list, so it must be the list the adapter last received.
     */
    private ArrayList<Voucher> vouchers = null;
    private Voucher selectedVoucher;
    /**
     * Row whose QR scan is in flight, or -1 when none is. It is saved across recreation so the
     * result can still find its voucher.
     */
    private int pendingVoucherIndex = -1;

    private LoadingDialog loadingDialog = null;
    private VoucherRedeemHelper redeemHelper = null;

    /**
     * Only looks up the three list views; it must run before setupRecyclerView and showVouchers,
     * which use them.
     */
    protected void setupToolbar() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_swipe_refresh_recycler_view_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.view_swipe_refresh_recycler_view_list);
        emptyTextView = (TextView) findViewById(R.id.view_swipe_refresh_recycler_view_empty_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = new LoadingDialog(this);
        redeemHelper = new VoucherRedeemHelper();
        // A scan can outlive this instance: the row it was started for comes back with the new one.
        if (savedInstanceState != null)
            pendingVoucherIndex = savedInstanceState.getInt("pendingVoucherIndex", -1);

        Intent intent = getIntent();
        if (intent != null) {
            categoryPosition = intent.getIntExtra("position", 0);

            // The category is resolved by list index, so the extra must be a valid position in the
            // current category list.
            category = DataManager.getInstance().getCardVoucherCategories().get(categoryPosition);
            LogUtils.error("currentCategoryIndex:" + categoryPosition);

            // Order matters: the header needs category, and the list setup needs the views found
            // by setupToolbar. With no intent, none of the screen is set up.
            setupHeader();
            setupToolbar();
            setupRecyclerView();
            showVouchers();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingVoucherIndex", pendingVoucherIndex);
    }

    private void setupHeader() {
        // navigationBar and allPoisIcon come from BaseActivity; the icon opens this category's
        // vouchers on the map.
        navigationBar.setTitle(category.title);
        allPoisIcon.setVisibility(View.VISIBLE);
        allPoisIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMap();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_swipe_refresh_recycler_view_with_bg;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_vouchers);
    }

    private void setupRecyclerView() {
        emptyTextView.setText(getString(R.string.str_no_vouchers));
        FontUtils.applyDefaultFont(getApplicationContext(), emptyTextView);

        // Pull-to-refresh is switched off; the list reloads only after a successful redemption.
        refreshLayout.setEnabled(false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Puts 6 dp between rows, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) ScreenUtils.dpToPx(getApplicationContext(), 6.0F)));

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        // Only builds the dialog; nothing is shown here.
        showInfoDialog();
    }

    private void showInfoDialog() {
        errorDialog = CustomViewUtils.create(
                R.mipmap.ic_launcher,
                "",
                "",
                true,
                false
        );

        // The OK button just closes the dialog.
        errorDialog.setPositiveButton(getApplicationContext().getString(R.string.str_ok), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialog) {
                errorDialog.dismiss();
            }
        });

    }

    private void showVouchers() {
        // Replaces the field with a fresh list on every call, so listeners that read vouchers at
        // click time see the reloaded data.
        vouchers = loadVouchersForCategory();

        // Listeners are attached only when the adapter is first bound to the RecyclerView; later
        // calls, such as after a reload, reuse them and only pass new items.
        if (voucherAdapter == null || recyclerView.getAdapter() == null) {
            if (voucherAdapter == null)
                voucherAdapter = new VoucherListAdapter();
            recyclerView.setAdapter(voucherAdapter);

            voucherAdapter.setShareListener(new VoucherListAdapter.OnShareClickListener() {
                @Override
                public void onShareClick(int position) {
                    selectedVoucher = vouchers.get(position);
                    // Shares a title built from the voucher name, plus the generic app
                    // recommendation text and a bundled image.
                    new ShareHelper().shareContent(VouchersActivity.this, String.format(getString(R.string.strShareVoucherTitle), selectedVoucher.name), getString(R.string.strRecommendAppText), BitmapUtils.decodeResource(getApplicationContext(), R.mipmap.img_share), getResources().getString(R.string.strRecommendAppTitle));
                }
            });

            voucherAdapter.setRouteListener(new VoucherListAdapter.OnRouteClickListener() {
                @Override
                public void onRouteClick(int position) {
                    // Opens the map in single-voucher mode: both show flags are false and the
                    // voucher travels as the serializable "item" extra.
                    selectedVoucher = vouchers.get(position);

                    Intent intent = new Intent(getApplicationContext(), VouchersMapActivity.class);
                    intent.putExtra("showAll", false);
                    intent.putExtra("showAllInCategory", false);
                    intent.putExtra("item", selectedVoucher);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            voucherAdapter.setScanListener(new VoucherListAdapter.OnScanClickListener() {
                @Override
                public void onScanClick(int position) {
                    startQrScan(position);
                }
            });
        }

        // setItems runs on every call, so the empty message follows the latest filter result; for
        // a category with zero vouchers the message is shown.
        voucherAdapter.setItems(vouchers);
        if (voucherAdapter.getItemCount() == 0)
            emptyTextView.setVisibility(View.VISIBLE);
        else
            emptyTextView.setVisibility(View.GONE);
    }

    private void startQrScan(int vouchnerIndex) {
        // Remembered before launch so onActivityResult knows which voucher the scanned code
        // belongs to.
        pendingVoucherIndex = vouchnerIndex;
        Intent intent = new Intent(VouchersActivity.this, CaptureActivity.class);
        // Asks the scanner to accept only QR codes; the decoded text comes back in the
        // "SCAN_RESULT" extra.
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        // 1000 is the request code of the QR scan, checked in onActivityResult
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.slide_in_down, 0);
    }

    private void openMap() {
        Intent mapIntent = new Intent(getApplicationContext(), VouchersMapActivity.class);
        mapIntent.putExtra("showAll", false);
        // Category mode on the map reads the "items" extra. It gets the whole filtered list, not
        // all vouchers.
        mapIntent.putExtra("showAllInCategory", true);
        mapIntent.putExtra("category", categoryPosition);
        mapIntent.putExtra("items", vouchers);
        startActivity(mapIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Filters all vouchers by the current category's id with equals, so category.id must not be
     * null. With no match the result is an empty list, not null.
     */
    private ArrayList<Voucher> loadVouchersForCategory() {
        ArrayList<Voucher> categoryVouchers = new ArrayList<>();
        int numVouchers = DataManager.getInstance().getVouchers().size();

        // The loop keeps the DataManager order, so list positions match the order of the source
        // vouchers.
        for (int i = 0; i < numVouchers; i++) {
            Voucher voucher = DataManager.getInstance().getVouchers().get(i);
            LogUtils.error("currentCategory.id:" + category.id + "; voucher.categoryID:" + voucher.categoryId);
            if (category.id.equals(voucher.categoryId)) {
                categoryVouchers.add(voucher);
            }
        }

        return categoryVouchers;
    }


    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent ) {
        LogUtils.error("VouchersFragment requestCode:" + requestCode + "; resultCode:" + resultCode);
        if ( requestCode == 1000 ) {
            // handle barcode scanning result
            if ( resultCode == RESULT_OK ) {
                LogUtils.error("VouchersFragment QR requestCode:" + requestCode + "; resultCode:" + resultCode);
                // The scanned text is the code handed to the redemption, together with the
                // voucher's id and type.
                String scannedData = intent.getStringExtra("SCAN_RESULT");

                // The dialog stays up until the TagEventPayload handler dismisses it.
                if(loadingDialog != null) {
                    loadingDialog.setMessage(getString(R.string.str_request_process));
                    loadingDialog.show();
                }

                // Uses the row stored by startQrScan, possibly restored from the saved state.
                String currentCardID = vouchers.get(pendingVoucherIndex).id;
                String currentCardType = vouchers.get(pendingVoucherIndex).type;
                LogUtils.error("currentCardID:" + currentCardID + "; currentCardType:" + currentCardType);

                redeemHelper.redeemVoucher(currentCardID, scannedData, currentCardType);

            } else if ( resultCode == RESULT_CANCELED ) {
                // Only a cancel gets feedback; any other non-OK result code is ignored here.
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.str_scan_cancel), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        // super runs for every request code, including the scan's.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * greenrobot EventBus calls this on the main thread for each TagEventPayload posted while this
     * activity is registered. It turns the event tag into a message through the redeem helper,
     * then either reloads the vouchers or shows the error.
     */
    public void onEventMainThread(TagEventPayload event) {
        LogUtils.error("EventVoucherRedeemed");

        // The first loading dialog is always closed here; the success path reopens it with the
        // loading text.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            LogUtils.error("VouchersActivity dismiss first loading!!!!!!");
            loadingDialog.dismiss();
        }

        String errorMessage = redeemHelper.getRedeemMessage(getApplicationContext(), event.tag);

        // The tag "0" means the redemption succeeded. The loading dialog stays up with a new
        // message while the vouchers reload. The VoucherItemsPayload handler then rebuilds the
        // list through showVouchers.
        if(errorMessage.equals("0")) {

            if(loadingDialog != null) {
                loadingDialog.setMessage(getString(R.string.str_loading_message));
                if(!loadingDialog.isShowing()) {
                    LogUtils.error("show second loading dialog!!!!!!");
                    loadingDialog.show();
                }

            }

            LogUtils.error("redeemed successfully, reload vouchers!!!");
            DataManager.getInstance().loadVouchers();
        } else {
            // Reuses the dialog built in showInfoDialog; the fixed tag passed to DialogUtils names
            // the fragment.
            errorDialog
                    .setTitle(getString(R.string.string_error_title))
                    .setMessage(errorMessage);
            DialogUtils.showDialog(VouchersActivity.this, errorDialog, "handleRedemptionResultDialog");
        }

        // Cleared on both paths so a later result cannot reuse a stale row.
        pendingVoucherIndex = -1;
    }

    /**
     * Main-thread EventBus handler for reloaded voucher data. Tag "0" rebuilds the list from
     * DataManager; any other tag is turned into a message and shown as a toast.
     */
    public void onEventMainThread(VoucherItemsPayload event) {
        LogUtils.error("VouchersActivity EventVouchersLoaded!!!!!!");

        if(event != null) {
            if(event.tag.equals("0")) {
                showVouchers();
            } else {
                String errorMessage = ErrorMessages.getErrorMessage(getApplicationContext(), event.tag);
                ToastHelper.showMessageWithIcon(getApplicationContext(), errorMessage, 2);
            }
        }

        // Runs even for a null event or an error tag, so the loading dialog left open by a
        // successful redemption always closes here.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            LogUtils.error("VouchersActivity second loading is shown!!!!!!");
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because the activity is registered only while started, events posted while it is stopped
        // are not delivered to it. The isRegistered checks keep repeated start and stop calls from
        // registering twice or unregistering a subscriber that is not registered.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop () {
        super.onStop();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
