package at.evterel.travelshack.views;

import android.support.v4.b.r;
import android.support.v4.b.s;
import android.view.View;

/**
 * List screen that calls onDataReady after every attach, once loadData has been called.
 */
public abstract class RedeemableListFragment extends RecyclerFragment{


    @Override
    public  void  attachView(s activity, r fragment, View container){

        super.attachView(activity,fragment,container);

        // Runs after super.attachView, so views and loadData have already run.
        onDataReady();
    }

    protected abstract void onDataReady();

    public abstract void onEventRedeemedReceived(String eventUuid);

}
