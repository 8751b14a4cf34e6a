package at.evterel.travelshack.views.pointscard;

import android.content.Intent;

import at.evterel.travelshack.events.CategoryLogPayload;
import at.evterel.travelshack.events.PointCardsLogPayload;
import at.evterel.travelshack.events.StampRedeemedPayload;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.EmptyFragment;

/**
 * Loads vouchers, then categories, then point cards in a chain of events, and shows the list only
 * when the last load succeeds.
 */
public class PointCardsBaseView extends EmptyFragment {
    private LoadingDialog progressDialog = null;
    private PointCardsFragment pointsFragment = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Scan results are forwarded to the list, which keeps the pending card position.
        if (pointsFragment != null)
            pointsFragment.handleScanResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void showRedeemPopup() {
        if (pointsFragment == null) {
            pointsFragment = new PointCardsFragment();
        }
        // Binds the list into this fragment's root view and closes the loading dialog started in
        // onResume.
        pointsFragment.attachView(l(), this, rootView);
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void showMap() {
        if (pointsFragment != null) pointsFragment.openMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!a.a.a.c.a().b(this)) {
            a.a.a.c.a().a(this);
        }
        // A new loading dialog is made on each resume, because every resume restarts the voucher
        // load.
        progressDialog = new LoadingDialog(l());
        progressDialog.show();
        DataManager.getInstance().loadVouchers();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (a.a.a.c.a().b(this)) {
            a.a.a.c.a().c(this);
        }
    }

    public void onEventMainThread(StampRedeemedPayload reserved) {
        if (pointsFragment != null) pointsFragment.onEventRedeemedReceived(reserved.resultCode);
    }

    public void onEventMainThread(CategoryLogPayload payload) {
        if (payload != null) {
            if (payload.resultCode.equals("0")) {
                // A successful category log triggers the point-card load, the next step in the
                // chain.
                DataManager.getInstance().loadPointCards();
            } else {
                String message = ErrorMessages.getErrorMessage(k(), payload.resultCode);
                ToastHelper.showMessageWithIcon(k(), message, 2);
            }
        }
    }

    public void onEventMainThread(PointCardsLogPayload payload) {
        if (payload != null) {
            if (payload.resultCode.equals("0")) {
                showRedeemPopup();
            } else {
                String message = ErrorMessages.getErrorMessage(k(), payload.resultCode);
                ToastHelper.showMessageWithIcon(k(), message, 2);
            }
        }
    }
}
