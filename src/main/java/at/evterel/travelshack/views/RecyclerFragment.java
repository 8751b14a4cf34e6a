/*
 * Controller, not itself a Fragment, that places a swipe-to-refresh list into a container owned by
 * a fragment. attachView binds the views and configures the list the first time, or whenever its
 * content is no longer in the given container. It then always calls loadData, and a swipe calls
 * the subclass onRefresh. release drops the loading dialog, clears the container and nulls the
 * references, so the next attachView rebuilds everything.
 */
package at.evterel.travelshack.views;

import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.view.decoration.SpacingItemDecoration;
import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.travelshack.R;
import at.evterel.travelshack.utils.CustomViewFactory;
import at.evterel.travelshack.utils.LoadingDialog;

import com.google.zxing.client.android.CaptureActivity;

public abstract class RecyclerFragment  extends ScreenBase{

    protected TextView emptyText = null;
    protected AlertDialogFragment messageDialog = null;



    /**
     * Needs bindViews to have run first, since it uses refreshLayout, emptyText and recyclerView.
     * The list gets a vertical linear layout, 6 dp spacing between items and the default animator,
     * and emptyText shows getTitleText.
     */
    @Override
    protected  void setupContent(){


        // Kept across rebinds; only release clears it.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        refreshLayout.setColorSchemeResources(R.color.app_black);

        FontUtils.applyFontToViews(activity.getApplicationContext(), FontUtils.mediumFont, emptyText);

        emptyText.setText(getTitleText());

          // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // add separator lines between the items

        SpacingItemDecoration divider = new SpacingItemDecoration((int) ScreenUtils.dpToPx(activity.getApplicationContext(), 6.0f));

        recyclerView.addItemDecoration(divider);

        // use a layout manager
        layoutManager = new LinearLayoutManager(activity);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        layoutManager.setSmoothScrollbarEnabled(true);

        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                RecyclerFragment.this.onRefresh();

            }

        });


    }

    protected int scanPosition = -1;

    /**
     * Stores the caller's row position, but the scan always starts with request code 1000, so
     * results arrive under 1000.
     */
    protected void startQrScan(int position) {

        // Read later by the subclass when the scan result comes back.
        scanPosition = position;


        Intent intent = new Intent(activity, CaptureActivity.class);

        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");

        // Started through the fragment, so the result is delivered to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 1000);

        // Only the incoming animation is set; 0 leaves the current screen without an exit
        // animation.
        activity.overridePendingTransition(R.anim.slide_in_down, 0);
    }

    protected FragmentActivity activity = null;
    protected Fragment fragment = null;
    protected FrameLayout container = null;
    protected View contentView = null;
    protected SwipeRefreshLayout refreshLayout = null;
    protected RecyclerView recyclerView = null;
    protected LinearLayoutManager layoutManager = null;

    protected  LoadingDialog loadingDialog = null;


    @Override
    protected void bindViews(FragmentActivity activity, Fragment fragment, View container) {

        this.activity =  activity;
        this.fragment = fragment;
        this.container = (FrameLayout) container;

        // The layout is added to the container, and contentView is the layout itself.
        contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.view_swipe_refresh_recycler_view, (FrameLayout) container, false);
        // Inflating with attachToRoot false and then calling addView lets the parent supply layout
        // params without the inflater attaching the view itself.
        this.container.addView(contentView);

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.view_swipe_refresh_recycler_view_refresh_layout);

        emptyText = (TextView) contentView.findViewById(R.id.view_swipe_refresh_recycler_view_empty_text);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.view_swipe_refresh_recycler_view_list);

    }


    protected abstract void onRefresh();

    public  void  attachView(FragmentActivity activity, Fragment fragment, View container){


        // contentView.getParent() catches a container that has been cleared, or another container.
        if(this.activity == null || this.container == null || this.contentView == null || contentView.getParent() != container || refreshLayout == null || recyclerView == null) {

            bindViews(activity, fragment, container);

            setupContent();

            showInfoDialog();

        }

        // Runs on every attach, including when the existing views are reused.
        loadData();
    }

    protected abstract String getTitleText();


    /**
     * Builds the dialog and its OK handler, which dismisses it; the dialog is not shown here.
     */
    protected void showInfoDialog(){

        messageDialog = CustomViewFactory.createDialog(activity.getApplicationContext(), R.mipmap.ic_launcher, "", "", true,false);
        messageDialog.setPositiveButton(activity.getApplicationContext().getString(R.string.str_ok),
                new AlertDialogFragment.OnPositiveClickListener() {

                    @Override
                    public void onClick(DialogFragment dialog) {

                        messageDialog.dismiss();


                    }

                });


    }


    protected abstract void loadData();


    /**
     * removeAllViews clears every child of the container, not only contentView.
     */
    public void removeViews(){

        if(container != null){
            container.removeAllViews();
        }
    }

    /**
     * Afterwards activity and container are null, so the next attachView fails its first check and
     * rebinds. The loading dialog is released too, so setupContent creates a new one.
     */
    public void release(){

        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }

        removeViews();

        if(contentView != null){
            contentView = null;
        }

        if (container != null) {
            container = null;
        }

        if (fragment != null) {
            fragment = null;
        }

        if (activity != null) {
            activity = null;
        }

    }

}
