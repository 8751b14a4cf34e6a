/*
 * Fills a list with one entry per gallery in DataManager, each a Booking carrying its index,
 * title, text, up to three preview URLs and a video flag. The constructor binds views into the
 * given frame and then calls setupContent, which rebuilds the entries, reuses or creates the
 * adapter, and wires the tap and pull-to-refresh handlers. A tap opens GalleryActivity with the
 * tapped index as "position", which that activity uses as its gallery index, so entries must stay
 * in DataManager's order. resume rebinds if the views have left the frame, then rebuilds the
 * content.
 */
package at.evterel.travelshack.views.gallery.galleries;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.galleries.GalleryGridAdapter;
import at.evterel.travelshack.model.MediaArticle;
import at.evterel.travelshack.model2.Booking;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.ScreenBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the galleries of all locations
 */
public class GalleryListView extends ScreenBase {

    private FragmentActivity activity = null;
    private FrameLayout container = null;
    private View rootView = null;

    // UI
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;

    // Data
    private ArrayList<Booking> items;

    // Adapter
    private GalleryGridAdapter adapter;


    /**
     * bindViews must run first, because setupContent uses the list, the refresh layout and the
     * activity that it stores.
     */
    public GalleryListView(FragmentActivity activity, Fragment fragmentManager, View frame) {
        super();
        bindViews(activity, fragmentManager, frame);
        setupContent();
    }


    /**
     * Builds one entry per location with up to three preview images
     */
    private ArrayList<Booking> buildItems() {

        ArrayList<Booking> items = new ArrayList<>();

        // The three preview slots are declared once for the whole loop, but every branch below
        // sets all three, so no location inherits another's previews.
        String photo1 = "";
        String photo2 = "";
        String photo3 = "";
        boolean isVideo = false;

        for (int i = 0; i < DataManager.getInstance().getGalleries().size(); i++) {

            MediaArticle location = DataManager.getInstance().getGalleries().get(i);
            // Type "vid" selects video thumbnails; any other type uses the images JSON.
            isVideo = location.getType().equals("vid");
            if (isVideo) {
                // Takes the first three thumbnails. With two or one video, the missing slots are
                // empty; with none, all three are.
                if (location.getVideos().size() >= 3) {
                    photo1 = location.getVideos().get(0).getThumb();
                    photo2 = location.getVideos().get(1).getThumb();
                    photo3 = location.getVideos().get(2).getThumb();
                } else if (location.getVideos().size() == 2) {
                    photo1 = location.getVideos().get(0).getThumb();
                    photo2 = location.getVideos().get(1).getThumb();
                    photo3 = "";
                } else if (location.getVideos().size() == 1) {
                    photo1 = location.getVideos().get(0).getThumb();
                    photo2 = "";
                    photo3 = "";
                } else {
                    photo1 = "";
                    photo2 = "";
                    photo3 = "";
                }

            } else {
                // Empty images text skips parsing and gives three empty previews.
                if(!location.getImages().equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(location.getImages());
                        // For an object without names, toJSONArray returns null, so length()
                        // throws and the catch below leaves all previews empty.
                        JSONArray jsonArray = jsonObject.toJSONArray(jsonObject.names());
                        if (jsonArray.length() >= 3) {
                            photo1 = jsonArray.getString(0);
                            photo2 = jsonArray.getString(1);
                            photo3 = jsonArray.getString(2);

                        } else if(jsonArray.length() == 2) {
                            photo1 = jsonArray.getString(0);
                            photo2 = jsonArray.getString(1);
                            photo3 = "";

                        } else if(jsonArray.length() == 1) {
                            photo1 = jsonArray.getString(0);
                            photo2 = "";
                            photo3 = "";

                        } else {
                            photo1 = "";
                            photo2 = "";
                            photo3 = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        photo1 = "";
                        photo2 = "";
                        photo3 = "";
                    }
                } else {
                    photo1 = "";
                    photo2 = "";
                    photo3 = "";
                }
            }
            // The index i is the gallery's position in DataManager, which matches the list
            // position later sent to GalleryActivity.
            items.add(new Booking(i, location.getTitle(), location.getText(), photo1, photo2, photo3,  isVideo));
        }
        return items;
    }

    @Override
    protected void setupContent() {

        // Rebuilds from DataManager's current data on every call, so each resume picks up reloaded
        // galleries.
        items = buildItems();

        // If an adapter is already attached, it only gets the new list. Otherwise the adapter is
        // created once and attached, which also covers a new list view after rebinding.
        if (adapter != null && listView.getAdapter() != null) {
            adapter.setGalleries(items);
        } else {
            if (adapter == null)
                adapter = new GalleryGridAdapter(activity.getApplicationContext(), items);
            listView.setAdapter(adapter);
        }
        // Click Event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(activity.getApplicationContext(), GalleryActivity.class);
                intent.putExtra("position", position);
                activity.startActivity(intent);
                // Slides right-to-left on open; GalleryActivity reverses this on back.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // runOnUiThread runs the reload on the main thread, immediately when it is already
                // called there. The spinner is not stopped here; resume stops it.
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        DataManager.getInstance().loadGalleries();
                    }
                });

            }
        });

    }

    @Override
    protected void bindViews(FragmentActivity activity, Fragment fragmentManager, View frame) {
        this.activity = activity;
        this.container = (FrameLayout) frame;
        // Inflating with the container as parent but attachToRoot false gives the view the
        // container's layout params, and addView then attaches it. Each call adds another root
        // view, so resume only calls this when the old one has left the frame.
        this.rootView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.view_galleries, container, false);
        container.addView(rootView);

        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.view_galleries_swipe_refresh_layout);
        this.listView = (ListView) rootView.findViewById(R.id.view_galleries_listView);
    }

    /**
     * Removing all views detaches rootView, so the next resume rebinds.
     */
    public void clearViews() {
        if (container != null)
            container.removeAllViews();
    }

    public void resume(FragmentActivity activity, Fragment fragmentManager, View frame) {
        // Rebinds when there are no views yet or rootView is no longer a child of this frame, for
        // example after clearViews.
        if (rootView == null || rootView.getParent() != frame || refreshLayout == null || listView == null)
            bindViews(activity, fragmentManager, frame);
        setupContent();

        // Ends a pull-to-refresh spinner left running by onRefresh.
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    /**
     * Only redraws from the list the adapter last received; it does not call buildItems. The
     * adapter is always set once the constructor has run setupContent.
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }



}
