/*
 * Fills the inherited recycler view either with voucher categories or with a flat voucher list,
 * and runs the QR-scan redeem flow for voucher rows. loadData picks the mode from DataManager,
 * binds it and records it in showingCategories, which openMap and onEventRedeemedReceived read
 * later. A scan result from onScanResult becomes an asynchronous redeemVoucher call. Its outcome
 * comes back through onEventRedeemedReceived, which shows an error or reloads the data.
 * redeemHelper is created in onDataReady.
 */
package at.evterel.travelshack.views.vouchers;

import android.content.Intent;
import android.view.View;

import at.evterel.atlibrary.utils.BitmapUtils;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.CategoryListAdapter;
import at.evterel.travelshack.voucherlist.VoucherListAdapter;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.model2.Voucher;
import at.evterel.travelshack.utils.ShareHelper;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.utils.listener.ItemClickListener;
import at.evterel.travelshack.views.RedeemableListFragment;

import java.util.ArrayList;

public class VouchersFragment extends RedeemableListFragment {


    private VoucherListAdapter voucherAdapter = null;
    private ArrayList<Voucher> vouchers = null;

    private CategoryListAdapter categoryAdapter = null;
    private ArrayList<Category> categories = null;

    private VoucherRedeemHelper redeemHelper = null;


    /**
     * Set on each loadData call; true while categories are shown, which switches openMap to the
     * all-vouchers map and makes onEventRedeemedReceived ignore redeem events.
     */
    private boolean showingCategories = false;

    public VouchersFragment() {

    }


    /**
     * Returns the number of categories shown, which loadData uses to toggle the empty text. The
     * adapter and its click listener are attached only when the adapter is first made or the
     * recycler has no adapter; otherwise only the items are replaced.
     */
    private int bindCategories() {
        if(categoryAdapter == null || recyclerView.getAdapter() == null) {
            if(categoryAdapter == null) {
                categoryAdapter = new CategoryListAdapter();
            }

            recyclerView.setAdapter(categoryAdapter);
            categoryAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clicks are dropped while DeviceUtils.isThrottled() returns true; categories
                    // is read at click time, so the position indexes the list from the latest
                    // bind.
                    if(!DeviceUtils.isThrottled()) {
                        // The value of the category's position field is passed as the "position"
                        // extra to the activity that is opened.
                        int currentCategoryIndex = categories.get(position).position;
                        Intent vouchersActivity = new Intent(activity.getApplicationContext(), VouchersActivity.class);
                        vouchersActivity.putExtra("position", currentCategoryIndex);


                        LogUtils.error("currentCategoryIndex:" + currentCategoryIndex);
                        activity.startActivity(vouchersActivity);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }

        categories = new ArrayList<>();
        ArrayList<Category> tempItems = DataManager.getInstance().getCardVoucherCategories();
        LogUtils.error("Category item size:" + tempItems.size());

        // only categories that contain vouchers
        for(Category category: tempItems) {
            LogUtils.error("ci.voucherNum:" + category.voucherCount);

            // voucherCount is compared as text and only the exact string "0" is dropped, so counts
            // "3", "0", "1" give two rows.
            if(!category.voucherCount.equals("0")) {
                categories.add(category);
            }
        }

        categoryAdapter.setItemsAndMode(categories, 0);

        return categoryAdapter.getItemCount();
    }

    /**
     * Same attach-once rule as bindCategories; returns the voucher count for the empty-text
     * toggle. The listeners read the vouchers field at click time, so positions refer to the list
     * from the latest bind.
     */
    private int bindVouchers() {
        if(voucherAdapter == null || recyclerView.getAdapter() == null) {
            if(voucherAdapter == null) {
                voucherAdapter = new VoucherListAdapter();
            }


            recyclerView.setAdapter(voucherAdapter);
            voucherAdapter.setShareListener (new VoucherListAdapter.OnShareClickListener()
            {
                @Override
                public void onShareClick (int position)
                {
                    // The share title is strShareVoucherTitle with the clicked voucher's name
                    // substituted through String.format; the image is the img_share mipmap.
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.shareContent(activity, String.format(activity.getApplicationContext().getString(R.string.strShareVoucherTitle), vouchers.get(position).name), activity.getApplicationContext().getString(R.string.strRecommendAppText), BitmapUtils.decodeResource(activity.getApplicationContext(), R.mipmap.img_share), "");
                }
            });

            voucherAdapter.setRouteListener (new VoucherListAdapter.OnRouteClickListener()
            {
                @Override
                public void onRouteClick (int position)
                {
                    // Opens the map for this one voucher: both show-all flags false, the voucher
                    // itself as "item" and its row index as "position".
                    Intent vmapIntent = new Intent(activity.getApplicationContext(), VouchersMapActivity.class);
                    vmapIntent.putExtra("showAll", false);
                    vmapIntent.putExtra("showAllInCategory", false);
                    vmapIntent.putExtra("item", vouchers.get(position));
                    vmapIntent.putExtra("position", position);
                    activity.startActivity(vmapIntent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            voucherAdapter.setScanListener(new VoucherListAdapter.OnScanClickListener() {
                @Override
                public void onScanClick(int position) {
                    startQrScan(position);
                }
            });
        }

        vouchers = DataManager.getInstance().getVouchers();

        voucherAdapter.setItems(vouchers);

        return voucherAdapter.getItemCount();
    }



    /**
     * Called by VouchersHostFragment.onActivityResult for every activity result, but only request
     * code 1000 is handled. On RESULT_OK the SCAN_RESULT text is sent for redemption with the id
     * and type of the row at scanPosition. On RESULT_CANCELED a toast is shown, and any other
     * result is ignored.
     */
    public void onScanResult(int requestCode, int resultCode, Intent data) {

        LogUtils.error("VouchersFragment requestCode:" + requestCode + "; resultCode:" + resultCode);

        if (requestCode == 1000) {
            if (resultCode == activity.RESULT_OK) {
                LogUtils.error("VouchersFragment QR requestCode:" + requestCode + "; resultCode:" + resultCode);
                String contents = data.getStringExtra("SCAN_RESULT");
                LogUtils.error("VouchersFragment QR contents:" + contents);

                // loadingDialog is used here as the progress dialog for the redeem request.
                if(loadingDialog != null) {
                    // onEventRedeemedReceived dismisses this dialog when the redeem result
                    // arrives.
                    loadingDialog.setMessage(activity.getApplicationContext().getString(R.string.str_request_process));
                    loadingDialog.show();
                }

                // scanPosition holds the row that started the scan and is reset to -1 once the
                // result arrives.
                String voucherId = vouchers.get(scanPosition).id;
                String voucherType = vouchers.get(scanPosition).type;

                // The arguments are passed as (voucherId, contents, type), the order redeemVoucher
                // takes.
                redeemHelper.redeemVoucher(voucherId, contents, voucherType);

            } else if (resultCode == activity.RESULT_CANCELED) {
                ToastHelper.showMessageWithIcon(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.str_scan_cancel), 2);
            }
        }
    }

    /**
     * A swipe refresh reloads categories only; the host's CategoryLogPayload handler chains on to
     * loadVouchers and then to showVouchers.
     */
    @Override
    protected void onRefresh() {
        DataManager.getInstance().loadCardVoucherCategories();
    }

    @Override
    protected String getTitleText() {
        return activity.getApplicationContext().getString(R.string.str_no_vouchers);
    }


    /**
     * Category mode needs the DataManager flag and more than one category; otherwise the flat
     * voucher list is shown. The size test counts categories before bindCategories drops empty
     * ones, so two categories with one of them empty still give category mode with a single row. A
     * count of 0 shows the empty text, and both the loading dialog and a running refresh end here.
     */
    @Override
    protected void loadData() {
        int count = 0;

        if(DataManager.getInstance().isShowCardVoucherCategories() && DataManager.getInstance().getCardVoucherCategories().size() > 1) {
            showingCategories = true;
            count = bindCategories();
        } else {
            showingCategories = false;
            count = bindVouchers();
        }

        // update empty text
        if (count == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if(refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * Calls super first, then drops the adapters, lists and redeem helper; the bind methods
     * recreate adapters on the next load and onDataReady recreates redeemHelper.
     */
    @Override
    public void release() {
        super.release();

        if(redeemHelper != null) {
            redeemHelper = null;
        }



        if(voucherAdapter != null) {
            voucherAdapter = null;
        }
        if(vouchers != null) {
            vouchers = null;
        }

        if(categoryAdapter != null) {
            categoryAdapter = null;
        }
        if(categories != null) {
            categories = null;
        }
    }

    /**
     * Creates redeemHelper once; onScanResult and onEventRedeemedReceived call it directly, so it
     * has to exist before a scan result or redeem event arrives.
     */
    @Override
    protected void onDataReady() {
        if(redeemHelper == null) {
            redeemHelper = new VoucherRedeemHelper();
        }
    }

    /**
     * In category mode the map gets only showAll=true; in voucher mode it gets showAll=false,
     * showAllInCategory=true and the bound voucher list as "items".
     */
    public void openMap() {
            Intent apmap = new Intent(activity.getApplicationContext(), VouchersMapActivity.class);

            if(showingCategories) {
                apmap.putExtra("showAll", true);
            } else {
                apmap.putExtra("showAll", false);
                apmap.putExtra("showAllInCategory", true);
                apmap.putExtra("items", vouchers);
            }

            activity.startActivity(apmap);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Receives the redeem result code forwarded by the host; in category mode the event is ignored
     * and scanPosition is left unchanged.
     */
    @Override
    public void onEventRedeemedReceived(String resultCode) {

        if (!showingCategories) {

            LogUtils.error("EventVoucherRedeemed");

            // The request dialog closes before the outcome is known; on success it reopens with
            // the loading message, and loadData dismisses it when it next binds the list.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            String message = redeemHelper.getRedeemMessage(activity.getApplicationContext(), resultCode);
            if (message.equals("0")) {
                if (loadingDialog != null) {
                    loadingDialog.setMessage(activity.getApplicationContext().getString(R.string.str_loading_message));
                    loadingDialog.show();
                }
                // After a successful redeem, loadMenu refreshes the menu and loadCardVoucherCategories
                // starts the chain CategoryLogPayload, then loadVouchers, which refreshes this list.
                DataManager.getInstance().loadMenu();
                DataManager.getInstance().loadCardVoucherCategories();

            } else {

                // Any text other than "0", including the empty string for an unlisted code, is
                // shown in messageDialog under the error title.
                messageDialog.setTitle(activity.getApplicationContext().getString(R.string.string_error_title)).setMessage(message);
                DialogUtils.showDialog(activity, messageDialog, "handleRedemptionResultDialog");

            }

            // Reset on both outcomes, so the next scan starts without a stale row.
            scanPosition = -1;
        }
    }

}
