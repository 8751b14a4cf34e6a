/*
 * Shows the images of the first gallery in DataManager as rows of up to three, in a
 * pull-to-refresh list inside a given frame. setupContent has loadItems parse gallery 0's images
 * JSON, split the URLs into runs of three with groupByThree and turn each run into a Place. It
 * then reuses or creates a GalleryListAdapter and wires the tap and refresh handlers. A tap opens
 * GalleryDetailsActivity for gallery 0 at the tapped row, and resume rebinds only when the views
 * have left the frame.
 */
package at.evterel.travelshack.views.gallery.grid;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.evterel.atlibrary.transition.TransitionHelper;
import at.evterel.atlibrary.transition.TransitionOptions;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.galleries.GalleryListAdapter;
import at.evterel.travelshack.model.MediaArticle;
import at.evterel.travelshack.model2.Place;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.ScreenBase;
import at.evterel.travelshack.views.gallery.GalleryDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gallery of a Location
 */
public class GalleryGridView extends ScreenBase {

    private FragmentActivity activity = null;
    private FrameLayout container = null;
    private View rootView = null;

    // UI
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;

    // Data
    private List<Place> galleries;

    // Adapter
    private GalleryListAdapter adapter;


    /**
     * Binding must come before setupContent, which needs listView, refreshLayout and activity.
     */
    public GalleryGridView(FragmentActivity activity, Fragment fragmentManager, View frame) {
        super();
        bindViews(activity, fragmentManager, frame);
        setupContent();
    }

    /**
     * Builds runs of three in input order, with the last one possibly shorter. Five URLs give
     * [0,1,2] and [3,4]; an empty list gives none.
     */
    private List<List<String>> groupByThree(List<String> photos){

        List<List<String>> photoGroups = new ArrayList<>(); // groups start at 0,3,6
        List<String> currentGroup = new ArrayList<>();

        for(int i = 0; i < photos.size(); i++) {
            if (i % 3 == 0) {
                // Skipped at index 0, where the run is still empty.
                if(!currentGroup.isEmpty()) {
                    photoGroups.add(currentGroup);  // put all group items in list group
                }
                currentGroup = new ArrayList<>(); // new Group
                currentGroup.add(photos.get(i)); // add first item of new Group
            } else {
                currentGroup.add(photos.get(i)); // add item to the current group
            }
        }

        // add the last group to the list
        if (!currentGroup.isEmpty()) {
            photoGroups.add(currentGroup);
        }

        return photoGroups;
    }

    /**
     * Loads the image rows of the first location
     */
    private List<Place> loadItems() {

        // Created before the try, so any failure returns an empty or partly filled list instead of
        // null.
        List<Place> places = new ArrayList<>();

        try {

            // An empty gallery list throws here, and the method returns no rows.
            MediaArticle location = DataManager.getInstance().getGalleries().get(0);
            // Empty or invalid images text makes the JSONObject constructor throw, which also ends
            // with no rows.
            JSONObject jsonObject = new JSONObject(location.getImages());
            JSONArray jsonArray = jsonObject.toJSONArray(jsonObject.names());
            List<String> urls = new ArrayList<String>();

            // toJSONArray returns null for an object with no names, so this check stops an empty
            // object from failing.
            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++)
                    urls.add(jsonArray.getString(i));
                List<List<String>> photoListGroup = groupByThree(urls);

                for (int i = 0; i < photoListGroup.size(); i++) {
                    if (photoListGroup.get(i) != null) {
                        List<String> item = photoListGroup.get(i);
                        if (item.size() >= 3) {
                            // These are image-only rows: both ids are the run index and the three
                            // video slots stay empty.
                            places.add(new Place(i, i, item.get(0), item.get(1), item.get(2), "", "", ""));
                        } else if(item.size() == 2) {
                            places.add(new Place(i, i, item.get(0), item.get(1), "", "", "", ""));
                        } else if(item.size() == 1) {
                            places.add(new Place(i, i, item.get(0),"","", "", "", ""));
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return places;
    }

    @Override
    protected void setupContent() {

        // Rebuilt on every setupContent call, that is on creation and on each resume.
        galleries = loadItems();

        // An attached adapter only gets the new rows through setItems. Otherwise the adapter is
        // created once and set on the list, including a list view that rebinding replaced.
        if (adapter != null && listView.getAdapter() != null) {
            adapter.setItems(galleries);
        } else {
            if (adapter == null)
                adapter = new GalleryListAdapter(activity.getApplicationContext(), galleries);
            listView.setAdapter(adapter);
        }
        LogUtils.error("count" + adapter.getCount());

        adapter.setItemClickListener(new GalleryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                LogUtils.errorForClass(this.getClass(), "position:" + position);

                Intent intent = new Intent(activity.getApplicationContext(), GalleryDetailsActivity.class);
                // The gallery index is fixed at 0, matching the gallery that loadItems reads.
                intent.putExtra("currentGallery", 0);
                intent.putExtra("position", position);

                // The scale-up animation starts from the tapped view's full measured bounds.
                TransitionOptions options = TransitionOptions.scaleUp(activity, view, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                TransitionHelper.startActivity(activity, intent, options.build());
            }

        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads data only. The rows change on the next setupContent call, and resume
                // stops the spinner.
                DataManager.getInstance().loadGalleries();
            }
        });

    }

    @Override
    protected void bindViews(FragmentActivity activity, Fragment fragmentManager, View frame) {
        this.activity = activity;
        this.container = (FrameLayout) frame;
        // Inflating with attachToRoot false and then calling addView attaches one more root view
        // per call, so resume calls this only when the old view is gone from the frame.
        this.rootView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.view_galleries, container, false);
        container.addView(rootView);

        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.view_galleries_swipe_refresh_layout);
        this.listView = (ListView) rootView.findViewById(R.id.view_galleries_listView);
    }

    /**
     * Emptying the frame detaches rootView, which makes the next resume rebind.
     */
    public void clearViews() {
        if (container != null)
            container.removeAllViews();
    }

    public void resume(FragmentActivity activity, Fragment fragmentManager, View frame) {
        // Rebinds only when the views are gone, detached (for example after clearViews) or in
        // another frame. Otherwise it refreshes the data in place.
        if (rootView == null || rootView.getParent() != frame || refreshLayout == null || listView == null)
            bindViews(activity, fragmentManager, frame);
        setupContent();

        // Stops a spinner that onRefresh left running.
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }


}
