/*
 * Hosts a PointCardsFragment and drives a two-step load. Each resume shows a loading dialog and
 * requests the voucher categories. A "0" category reply triggers the point card load, and a "0"
 * point card reply attaches the fragment and closes the dialog. Any other tag shows an error toast
 * and closes the dialog. Bus events reach this view only between onResume and onPause, and scan
 * results and redeem outcomes are forwarded to the fragment once one exists.
 */
package at.evterel.travelshack.views.pointscard;

import android.content.Intent;

import at.evterel.travelshack.events.CategoryLogPayload;
import at.evterel.travelshack.events.PointCardsLogPayload;
import at.evterel.travelshack.events.RedeemStampResultPayload;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.EmptyFragment;
import de.greenrobot.event.EventBus;

public class PointCardsBaseView extends EmptyFragment {
    /**
     * Created on the first resume and reused on every later resume.
     */
    private LoadingDialog progressDialog = null;
    /**
     * Stays null until the first successful point card reply, so earlier scan results and redeem
     * events are dropped.
     */
    private PointCardsFragment pointsFragment = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only requests the fragment recognises are acted on, and super still runs for every
        // result.
        if (pointsFragment != null)
            pointsFragment.handleScanResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void showRedeemPopup() {
        if (pointsFragment == null) {
            pointsFragment = new PointCardsFragment();
        }
        // Runs after every successful point card load, not only the first. The same fragment
        // instance is re-attached to this view's root each time.
        pointsFragment.attachView(getActivity(), this, rootView);
        // The dialog shown in onResume closes here, at the end of the load chain.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void showMap() {
        if (pointsFragment != null) pointsFragment.openMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every resume restarts the voucher load. One dialog serves every load, so one left up by
        // a load that a pause cut short is closed by the next.
        if (progressDialog == null) progressDialog = new LoadingDialog(getActivity());
        progressDialog.show();
        DataManager.getInstance().loadCardVoucherCategories();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(RedeemStampResultPayload reserved) {
        if (pointsFragment != null) pointsFragment.onEventRedeemedReceived(reserved.tag);
    }

    public void onEventMainThread(CategoryLogPayload payload) {
        if (payload != null) {
            // On success the dialog stays up, because the next reply, a PointCardsLogPayload,
            // closes it.
            if (payload.tag.equals("0")) {
                DataManager.getInstance().loadPointCards();
            } else {
                String message = ErrorMessages.getErrorMessage(getContext(), payload.tag);
                ToastHelper.showMessageWithIcon(getContext(), message, 2);
                if (progressDialog != null) progressDialog.dismiss();
            }
        }
    }

    public void onEventMainThread(PointCardsLogPayload payload) {
        if (payload != null) {
            if (payload.tag.equals("0")) {
                showRedeemPopup();
            } else {
                String message = ErrorMessages.getErrorMessage(getContext(), payload.tag);
                ToastHelper.showMessageWithIcon(getContext(), message, 2);
                if (progressDialog != null) progressDialog.dismiss();
            }
        }
    }
}
