/*
 * Shows the vouchers of one category, given by the "categoryID" intent extra, and lets a row be
 * redeemed by scanning a QR code. onCreate finds the views, sets up the list and dialog, then
 * requests the category's vouchers, which the CategoryVouchersPayload handler binds through
 * updateVouchers. A row's scan button records pendingPosition and opens the zxing scanner.
 * onActivityResult then sends the scanned text for redemption, and the TagEventPayload handler
 * either shows an error or reloads the category. Events arrive only between onStart and onStop.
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
import at.evterel.travelshack.events.CategoryVouchersPayload;
import at.evterel.travelshack.events.TagEventPayload;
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

public class VouchersWithCategoryIDActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VoucherListAdapter adapter;
    private TextView emptyText;
    private String categoryId = "";
    private SwipeRefreshLayout refreshLayout = null;
    private AlertDialogFragment voucherDialog;
    private ArrayList<Voucher> vouchers = null;

    /**
     * Row index of the scan in progress, -1 when none; saved across recreation and reset after
     * each redeem result.
     */
    private int pendingPosition = -1;
    private LoadingDialog progressHelper = null;
    private VoucherRedeemHelper redeemHelper = null;
    private Voucher selectedVoucher;



    /**
     * Records the row before launching the scanner so onActivityResult can find the voucher;
     * request code 1000 is the one onActivityResult checks.
     */
    private void startQrScan(int position) {
        pendingPosition = position;
        Intent scanIntent = new Intent(VouchersWithCategoryIDActivity.this, CaptureActivity.class);
        scanIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        startActivityForResult(scanIntent, 1000);

        overridePendingTransition(R.anim.slide_in_down, 0);
    }

    /**
     * Relies on the inherited allPoisIcon view already existing when onCreate calls this.
     */
    private void setupMapButton(){
        allPoisIcon.setVisibility(View.VISIBLE);
        allPoisIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap();
            }
        });
    }

    /**
     * Sends the whole current voucher list as "items" with showAllInCategory true; before the
     * first load completes this is whatever onCreate restored, or null.
     */
    private void openMap() {
        Intent apmap = new Intent(getApplicationContext(), VouchersMapActivity.class);
        apmap.putExtra("showAll", false);
        apmap.putExtra("showAllInCategory", true);
        apmap.putExtra("items", vouchers);

        startActivity(apmap);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }



    /**
     * Must run after setupToolbar, which looks up emptyText, refreshLayout and recyclerView, since
     * each is dereferenced here. Pull-to-refresh is switched off, so the list reloads only on
     * creation and after a successful redeem.
     */
    private void setupRecycler() {
        emptyText.setText(getString(R.string.str_no_vouchers));
        FontUtils.applyDefaultFont(getApplicationContext(), emptyText);

        refreshLayout.setEnabled(false);

        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        // The spacing is cast to int, which truncates toward zero, so 15.75 becomes 15.
        int dp = (int) ScreenUtils.dpToPx(getApplicationContext(), 6.0F);
        recyclerView.addItemDecoration(new SpacingItemDecoration(dp));

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);

        recyclerView.setLayoutManager(layoutManager);

        setupDialog();
    }

    private void setupDialog() {
        // Title and message start empty and are filled in by the TagEventPayload handler before
        // each show; the OK button only dismisses.
        voucherDialog = CustomViewUtils.create(R.mipmap.ic_launcher, "", "", true, false);
        voucherDialog.setPositiveButton(getApplicationContext().getString(R.string.str_ok), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialog) {
                voucherDialog.dismiss();
            }
        });
    }



    /**
     * Replaces vouchers with DataManager's category list, overwriting any list restored in
     * onCreate. The adapter and listeners are attached only on first use or when the recycler has
     * no adapter. The listeners read the vouchers field at click time, so positions match the
     * latest list.
     */
    private void updateVouchers() {

        vouchers = DataManager.getInstance().getVouchersByCategory();

        // create adapter or set existing
        if (adapter == null || recyclerView.getAdapter() == null) {
            if (adapter == null) {
                adapter = new VoucherListAdapter();
            }

            recyclerView.setAdapter(adapter);

            adapter.setShareListener (new VoucherListAdapter.OnShareClickListener()
            {
                @Override
                public void onShareClick (int position)
                {
                    // selectedVoucher is set here and in the route listener; the share title is
                    // strShareVoucherTitle with the voucher name substituted.
                    selectedVoucher = vouchers.get(position);
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.shareContent(VouchersWithCategoryIDActivity.this, String.format(VouchersWithCategoryIDActivity.this.getString(R.string.strShareVoucherTitle), selectedVoucher.name), VouchersWithCategoryIDActivity.this.getString(R.string.strRecommendAppText), BitmapUtils.decodeResource(getApplicationContext(), R.mipmap.img_share), getResources().getString(R.string.strRecommendAppTitle));
                }
            });

            adapter.setRouteListener (new VoucherListAdapter.OnRouteClickListener()
            {
                @Override
                public void onRouteClick (int position)
                {
                    selectedVoucher = vouchers.get(position);
                    // Opens the map for this single voucher, with both show-all flags false and
                    // the row index as "position".
                    Intent vmapIntent = new Intent(getApplicationContext(), VouchersMapActivity.class);
                    vmapIntent.putExtra("showAll", false);
                    vmapIntent.putExtra("showAllInCategory", false);
                    vmapIntent.putExtra("item", selectedVoucher);
                    vmapIntent.putExtra("position", position);
                    startActivity(vmapIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            adapter.setScanListener(new VoucherListAdapter.OnScanClickListener() {
                @Override
                public void onScanClick(int position) {
                    startQrScan(position);
                }
            });
        }

        adapter.setItems(vouchers);

        // An empty category shows the str_no_vouchers text set in setupRecycler.
        if (adapter.getItemCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_swipe_refresh_recycler_view_with_bg;
    }


    @Override
    protected String getTitleText() {
        return getString(R.string.str_vouchers);
    }

    /**
     * Only looks up the refresh layout, the list and the empty text; setupRecycler needs all
     * three.
     */
    protected void setupToolbar() {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_swipe_refresh_recycler_view_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.view_swipe_refresh_recycler_view_list);

        emptyText = (TextView) findViewById(R.id.view_swipe_refresh_recycler_view_empty_text);
    }

    /**
     * Handles only request code 1000. On RESULT_OK the SCAN_RESULT text is redeemed for the
     * voucher at pendingPosition, using the list restored in onCreate if the activity was
     * recreated during the scan. On RESULT_CANCELED a short toast appears, and super is called for
     * every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.error("VouchersFragment requestCode:" + requestCode + "; resultCode:" + resultCode);

        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                LogUtils.error("VouchersFragment QR requestCode:" + requestCode + "; resultCode:" + resultCode);
                String contents = data.getStringExtra("SCAN_RESULT");

                // The redeem progress reuses the loading dialog with a request message; the
                // TagEventPayload handler dismisses it.
                if(progressHelper != null) {
                    progressHelper.setMessage(getString(R.string.str_request_process));
                    progressHelper.show();
                }

                String voucherId = vouchers.get(pendingPosition).id;
                String voucherType = vouchers.get(pendingPosition).type;
                // The voucher type is passed as the third argument, after the voucher id and the
                // scanned code.
                redeemHelper.redeemVoucher(voucherId, contents, voucherType);

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_scan_cancel), Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helpers are created before the saved state is read, so a scan result delivered
        // after recreation finds them.
        progressHelper = new LoadingDialog(VouchersWithCategoryIDActivity.this);
        redeemHelper = new VoucherRedeemHelper();

        // A scan can outlive this instance: the row it was started for, and the list that row
        // indexes, come back with the new one.
        if(savedInstanceState != null) {
            pendingPosition = savedInstanceState.getInt("pendingPosition", -1);
            vouchers = (ArrayList<Voucher>) savedInstanceState.getSerializable("vouchers");
        }

        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra leaves categoryId null, and that value is passed on to
            // loadVouchersByCategory unchanged.
            categoryId = intent.getStringExtra("categoryID");

            setupMapButton();
            setupToolbar();
            setupRecycler();

            // The loading dialog is dismissed by the CategoryVouchersPayload handler once loading
            // finishes.
            progressHelper.show();
            DataManager.getInstance().loadVouchersByCategory(categoryId);
        }
    }


    /**
     * The keys match the ones onCreate reads, and vouchers is stored as a Serializable list.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pendingPosition", pendingPosition);
        outState.putSerializable("vouchers", vouchers);
    }


    /**
     * Receives every TagEventPayload posted while the activity is started. A "0" from
     * getRedeemMessage reopens the dialog with the loading message and reloads this category, and
     * the CategoryVouchersPayload handler later closes the dialog. Any other text is shown in
     * voucherDialog under the error title.
     */
    public void onEventMainThread(TagEventPayload event) {
        LogUtils.error("EventVoucherRedeemed");

        if(progressHelper != null) {
            progressHelper.dismiss();
        }


        String message = redeemHelper.getRedeemMessage(getApplicationContext(), event.tag);
        if(message.equals("0")) {
            if(progressHelper != null) {
                progressHelper.setMessage(getString(R.string.str_loading_message));
                progressHelper.show();
            }
            DataManager.getInstance().loadVouchersByCategory(categoryId);

        } else {

            voucherDialog.setTitle(getString(R.string.string_error_title)).setMessage(message);
            DialogUtils.showDialog(VouchersWithCategoryIDActivity.this, voucherDialog, "handleRedemptionResultDialog");
        }

        pendingPosition = -1;
    }


    /**
     * The dialog closes first, so an error tag ends loading just as a success does. On "0" the
     * list is rebuilt; otherwise ErrorMessages supplies the toast text and the old rows stay.
     */
    public void onEventMainThread(CategoryVouchersPayload event)
    {

        if(progressHelper != null) {
            progressHelper.dismiss();
        }

        if (event != null)
        {
            if (event.tag.equals("0"))

            {
                updateVouchers ();
            }
            else
            {
                // error
                String message = ErrorMessages.getErrorMessage (getApplicationContext(), event.tag);

                ToastHelper.showMessageWithIcon (getApplicationContext(), message, 2);

            }
        }
    }

    /**
     * Registration spans onStart to onStop, so results posted while the activity is stopped are
     * not delivered here.
     */
    @Override
    protected void onStart ()
    {
        super.onStart ();
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop ()
    {
        super.onStop ();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

}
