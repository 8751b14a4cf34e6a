/*
 * List controller that calls onDataReady on each attach, right after loadData returns, and is
 * notified of redeemed events by id.
 */
package at.evterel.travelshack.views;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

public abstract class RedeemableListFragment extends RecyclerFragment{


    @Override
    public  void  attachView(FragmentActivity activity, Fragment fragment, View container){

        super.attachView(activity,fragment,container);

        onDataReady();
    }

    protected abstract void onDataReady();

    public abstract void onEventRedeemedReceived(String eventUuid);

}
