/*
 * Hosts a VouchersFragment and drives its loading over the greenrobot EventBus. Each onResume
 * registers for events, shows a loading dialog and requests categories. A successful
 * CategoryLogPayload then requests the vouchers, and a successful VoucherItemsPayload attaches the
 * list fragment and closes the dialog. Redeem results and activity results are forwarded to the
 * list fragment, and events reach this object only between onResume and onPause.
 */
package at.evterel.travelshack.views.vouchers;

import android.content.Intent;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.events.CategoryLogPayload;
import at.evterel.travelshack.events.TagEventPayload;
import at.evterel.travelshack.events.VoucherItemsPayload;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.EmptyFragment;
import de.greenrobot.event.EventBus;

public class VouchersHostFragment extends EmptyFragment {

    // UI
    private LoadingDialog progressHelper = null;

    // data
    private VouchersFragment listFragment = null;

    public VouchersHostFragment() {
    }

    /**
     * The list fragment is created once and reused; attachView runs on every successful voucher
     * load with the activity, this host and rootView.
     */
    private void showVouchers() {
        if(listFragment == null) {
            listFragment = new VouchersFragment();
        }

        listFragment.attachView(getActivity(), this, rootView);

        // end loading state
        if(progressHelper != null && progressHelper.isShowing()) {
            progressHelper.dismiss();
        }
    }

    /**
     * Forwards every result, whatever its request code, before calling super;
     * VouchersFragment.onScanResult filters for the scan request itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(listFragment != null) {
            listFragment.onScanResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openMap() {
        if(listFragment != null) {
            listFragment.openMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers for events before loadCardVoucherCategories starts, so the result event is not missed.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // One loading dialog serves every load, so one a pause cut short is closed by the next;
        // showVouchers dismisses it.
        if(progressHelper == null) {
            progressHelper = new LoadingDialog(getActivity());
        }
        progressHelper.show();

        DataManager.getInstance().loadCardVoucherCategories();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * EventBus delivers onEventMainThread methods on the main thread, so the UI can be touched
     * here. A redeem event that arrives before the first successful voucher load finds no list
     * fragment and is dropped.
     */
    public void onEventMainThread(TagEventPayload event) {
        if(listFragment != null) {
            listFragment.onEventRedeemedReceived(event.tag);
        }
    }

    public void onEventMainThread(VoucherItemsPayload event) {

        LogUtils.error("VouchersFragment EventVouchersLoaded!!!!!!");

        if(event != null) {
            // A tag of "0" is success; any other tag becomes a toast from ErrorMessages and closes
            // the dialog, leaving the list as it was.
            if (event.tag.equals("0")) {
                showVouchers();
            } else {
                String message = ErrorMessages.getErrorMessage(getContext(), event.tag);
                ToastHelper.showMessageWithIcon(getContext(), message, 2);
                if (progressHelper != null) progressHelper.dismiss();
            }
        }
    }

    public void onEventMainThread(CategoryLogPayload event) {

        LogUtils.error("VouchersFragment EventCardVoucherCategoriesLoaded!!!!!!");
        if (event!= null) {
            if (event.tag.equals("0")) {
                // A successful category load goes on to load the vouchers, which are the voucher
                // rows bindVouchers reads.
                DataManager.getInstance().loadVouchers();
            } else {
                // The chain stops here, so no voucher request is made after a failed category
                // load.
                String message = ErrorMessages.getErrorMessage(getContext(), event.tag);
                ToastHelper.showMessageWithIcon(getContext(), message, 2);
                if (progressHelper != null) progressHelper.dismiss();
            }
        }
    }
}
