/*
 * Lists news items in a RecyclerView and opens NewsDetailsActivity at the tapped index. Each
 * resume registers with EventBus and then either draws what DataManager already holds, or shows
 * the spinner and asks DataManager to fetch. Pulling down also triggers a fetch, whose result
 * arrives in onEventMainThread. Because the fragment unregisters on pause, events that arrive
 * while it is paused are not delivered, and the next resume reads the cache again instead.
 */
package at.evterel.travelshack.views.news;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.view.decoration.SpacingItemDecoration;
import at.evterel.travelshack.R;
import at.evterel.travelshack.news.NewsListAdapter;
import at.evterel.travelshack.events.NewsPayload;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.utils.listener.ItemClickListener;
import at.evterel.travelshack.views.BaseFragment;
import de.greenrobot.event.EventBus;

/**
 * News list with pull-to-refresh; it reads from the shared DataManager and redraws when a
 * NewsPayload event arrives.
 */
public class NewsListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NewsListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;

    /**
     * Must run after findViews, since every view it touches is looked up there.
     */
    private void setupRecyclerView() {
        this.emptyView.setText(getString(R.string.str_no_news));
        FontUtils.applyDefaultFont(getContext(), this.emptyView);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds 6dp spacing between rows.
        this.recyclerView.addItemDecoration(new SpacingItemDecoration((int) ScreenUtils.dpToPx(getContext(), 6.0F)));

        this.layoutManager = new LinearLayoutManager(getActivity());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.layoutManager.setSmoothScrollbarEnabled(true);
        this.recyclerView.setLayoutManager(this.layoutManager);

        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps running until a NewsPayload arrives; loadNews or the error
                // branch then turns it off.
                DataManager.getInstance().loadNews();
            }
        });
    }

    private void findViews() {
        this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.view_swipe_refresh_recycler_view_refresh_layout);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.view_swipe_refresh_recycler_view_list);
        this.emptyView = (TextView) this.rootView.findViewById(R.id.view_swipe_refresh_recycler_view_empty_text);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_news;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.findViews();
        this.setupRecyclerView();
    }

    /**
     * Creates the adapter only once and reuses it. It is attached again whenever the RecyclerView
     * has none, for example a RecyclerView from a rebuilt fragment view while the adapter field
     * survived. After refresh, the row count decides whether the empty text shows, and any running
     * spinner is stopped.
     */
    public void loadNews() {
        if (this.adapter == null || this.recyclerView.getAdapter() == null) {
            if (this.adapter == null) {
                this.adapter = new NewsListAdapter();
                this.adapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // The throttle check drops rapid repeat taps, so one tap burst starts only
                        // one details screen.
                        if (!DeviceUtils.isThrottled()) {
                            Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                            // The details screen uses this value as an index into DataManager's
                            // news list.
                            intent.putExtra("position", position);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                });
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        this.adapter.refresh();

        if (this.adapter.getItemCount() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

        if (this.refreshLayout != null && this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A null cache and an empty cache both count as nothing loaded.
        if (DataManager.getInstance().getNews() != null && DataManager.getInstance().getNews().size() != 0) {
            LogUtils.error("load local");
            this.loadNews();
        } else {
            LogUtils.error("load from server");
            // A fetch started in code does not show the spinner on its own, so it is switched on
            // here.
            this.refreshLayout.setRefreshing(true);
            DataManager.getInstance().loadNews();
        }
    }

    @Override
    public void onPause() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onPause();
    }

    /**
     * greenrobot EventBus delivers methods named onEventMainThread on the main thread, so the
     * views can be updated here directly.
     */
    public void onEventMainThread(NewsPayload payload) {
        LogUtils.error("updateNewList");
        if (payload != null) {
            // "0" reloads the list; any other value is shown as an error message
            if (payload.tag.equals("0")) {
                this.loadNews();
            } else {
                // Failed loads stop the refresh spinner and show the error as a toast.
                this.refreshLayout.setRefreshing(false);
                // ErrorMessages turns the payload tag into the text that is shown.
                String errorMessage = ErrorMessages.getErrorMessage(getContext(), payload.tag);
                ToastHelper.showMessageWithIcon(getContext(), errorMessage, 2);
            }
        }
    }
}
