/*
 * Shows one gallery as rows of up to three tiles. onCreate reads the gallery index from the
 * "position" extra, then setupToolbar binds the list, has loadItems build the rows and wires the
 * adapter's two tap callbacks. loadItems reads the gallery at that index from DataManager, splits
 * its image URLs and then its videos into runs of three, and turns each run into a Place, with
 * image rows first and video rows after them. A row tap opens GalleryDetailsActivity for this
 * gallery and row, and the adapter's image callback hands a URL to playVideo.
 */
package at.evterel.travelshack.views.gallery.galleries;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import at.evterel.atlibrary.transition.TransitionHelper;
import at.evterel.atlibrary.transition.TransitionOptions;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.galleries.GalleryListAdapter;
import at.evterel.travelshack.model.VideoItem;
import at.evterel.travelshack.model.MediaArticle;
import at.evterel.travelshack.model2.Place;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;
import at.evterel.travelshack.views.gallery.GalleryDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryActivity extends BaseActivity {

    // UI
    private ListView listView;

    // Data
    private List<Place> items = null;
    /**
     * Index into DataManager's gallery list. onCreate sets it before loadItems reads it, and it is
     * passed on as "currentGallery" to the details screen.
     */
    private int galleryIndex = 0;
    /**
     * Holds the values of the gallery's images object, in the order of its names. It stays null
     * when the images text is empty, and also when the object has no names, because toJSONArray
     * returns null then.
     */
    private JSONArray jsonArray = null;

    // Adapter
    private GalleryListAdapter adapter;

    /**
     * Splits the list into consecutive runs of three in input order. A new run starts at each
     * index divisible by 3, and the last run may be shorter. For 7 URLs the result is [0,1,2],
     * [3,4,5], [6]; an empty list gives no runs.
     */
    private List<List<String>> groupByThree(List<String> photos){

        List<List<String>> groups = new ArrayList<>(); // groups start at 0,3,6
        List<String> currentGroup = new ArrayList<>();

        for(int i = 0; i < photos.size(); i++) {
            if (i % 3 == 0) {
                // At index 0 the current run is still empty, so nothing is added. Later, the full
                // run of three is stored before the next one starts.
                if(!currentGroup.isEmpty()) {
                    groups.add(currentGroup);  // put all group items in list group
                }
                currentGroup = new ArrayList<>(); // new Group
                currentGroup.add(photos.get(i)); // add first item of new Group
            } else {
                currentGroup.add(photos.get(i)); // add item to the current group
            }
        }

        // add the last group to the list
        if (!currentGroup.isEmpty()) {
            LogUtils.error(groups.size() + " size before list add");
            groups.add(currentGroup);
            LogUtils.error(groups.size() + " size after list add");
        }

        return groups;
    }

    /**
     * Uses the same grouping as groupByThree for VideoItem entries, so each video row keeps the
     * thumbnail and video URL of up to three items together.
     */
    private List<List<VideoItem>> groupMediaByThree(List<VideoItem> photos){

        List<List<VideoItem>> groups = new ArrayList<>(); // groups start at 0,3,6
        List<VideoItem> currentGroup = new ArrayList<>();

        for(int i = 0; i < photos.size(); i++) {
            if (i % 3 == 0) {
                if(!currentGroup.isEmpty()) {
                    groups.add(currentGroup);  // put all group items in list group
                }
                currentGroup = new ArrayList<>(); // new Group
                currentGroup.add(photos.get(i)); // add first item of new Group
            } else {
                currentGroup.add(photos.get(i)); // add item to the current group
            }
        }

        // add the last group to the list
        if (!currentGroup.isEmpty()) {
            LogUtils.error(groups.size() + " size before list add");
            groups.add(currentGroup);
            LogUtils.error(groups.size() + " size after list add");
        }
        return groups;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_gallery;
    }

    @Override
    protected String getTitleText() {
        // Returns an empty title; loadItems sets the bar title from the gallery's own title
        // instead.
        return "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Finishing with a slide-in-left/slide-out-right animation reverses the right-to-left
        // slide that GalleryListView uses to open this screen.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to gallery 0. The index must be read before setupToolbar,
        // because its loadItems call uses it.
        galleryIndex = getIntent().getIntExtra("position", 0);
        setupToolbar();

    }

    private void setupToolbar() {
        listView = (ListView) findViewById(R.id.view_galleries_listView);
        // loadItems must run before the adapter is created, because the adapter receives the items
        // list it fills.
        loadItems();
        adapter = new GalleryListAdapter(this, items);
        listView.setAdapter(adapter);

        adapter.setItemClickListener(new GalleryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                LogUtils.errorForClass(this.getClass(), "position:" + position);

                Intent intent = new Intent(getApplicationContext(), GalleryDetailsActivity.class);
                // The details screen gets the gallery index and the position the adapter reports.
                // Rows are ordered as loadItems adds them: image rows first, then video rows.
                intent.putExtra("currentGallery", galleryIndex);
                intent.putExtra("position", position);

                // The scale-up animation starts from the tapped view's full measured bounds, from
                // its top-left corner (0, 0).
                TransitionOptions options = TransitionOptions.scaleUp(GalleryActivity.this, view, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                TransitionHelper.startActivity(GalleryActivity.this, intent, options.build());
            }

        });

        adapter.setImageClickListener(new GalleryListAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(String url) {
                playVideo(url);
            }
        });

    }

    /**
     * Loads the image and video rows of the selected gallery
     */
    private void loadItems() {
        // The list is created before the try, so after any failure the adapter still gets a list,
        // holding only the rows added before the exception.
        items = new ArrayList<>();
        try {
            // An index past the end of the gallery list throws here and leaves items empty.
            MediaArticle location = DataManager.getInstance().getGalleries().get(galleryIndex);
            navigationBar.setTitle(location.getTitle());
            // Videos are checked for null only; an empty video list adds no rows.
            boolean isVideo = location.getVideos() != null;
            if (!TextUtils.isEmpty(location.getImages())) {
                JSONObject jsonObject = new JSONObject(location.getImages());
                // The images text is a JSON object whose values, taken in the order of names(),
                // are the image URLs.
                jsonArray = jsonObject.toJSONArray(jsonObject.names());
                List<String> urls = new ArrayList<>();

                if (jsonArray != null) {
                    int len = jsonArray.length();
                    LogUtils.error(len + " size");
                    for (int i = 0; i < len; i++) {
                        urls.add(jsonArray.getString(i));
                    }
                    LogUtils.error(urls.size() + " size");
                    // Eight URLs give runs of 3, 3 and 2, so three Places, the last with its third
                    // image empty.
                    List<List<String>> groups = groupByThree(urls);
                    int size = groups.size();
                    LogUtils.error(size + " size");
                    for (int i = 0; i < size; i++) {
                        List<String> item = groups.get(i);
                        if (item != null) {
                            if (item.size() >= 3) {
                                // Place takes two identical ids (the run index), three image URLs
                                // and three video URLs. Image rows leave all video slots empty.
                                items.add(new Place(i, i, item.get(0), item.get(1), item.get(2), "", "", ""));
                            } else if (item.size() == 2) {
                                items.add(new Place(i, i, item.get(0), item.get(1), "", "", "", ""));
                            } else if (item.size() == 1) {
                                items.add(new Place(i, i, item.get(0), "", "", "", "", ""));
                            }
                        }
                    }
                }
            }
            // Video rows are appended after image rows. Their ids restart at 0, so they repeat the
            // ids of the first image rows.
            if (isVideo) {
                LogUtils.error("isVideo");
                List<List<VideoItem>> allVideos = groupMediaByThree(location.getVideos());
                int size = allVideos.size();
                for (int i = 0; i < size; i++) {
                    List<VideoItem> item = allVideos.get(i);
                    if (item.size() >= 3) {
                        // Each slot pairs the thumbnail, used as the image, with the video URL at
                        // the same position.
                        items.add(new Place(i, i, item.get(0).getThumb(), item.get(1).getThumb(), item.get(2).getThumb(), item.get(0).getVideo(), item.get(1).getVideo(), item.get(2).getVideo()));
                    } else if (item.size() == 2) {
                        items.add(new Place(i, i, item.get(0).getThumb(), item.get(1).getThumb(), "", item.get(0).getVideo(), item.get(1).getVideo(), ""));
                    } else if (item.size() == 1) {
                        items.add(new Place(i, i, item.get(0).getThumb(), "", "", item.get(0).getVideo(), "", ""));
                    }
                }
            }

            // Logs each row's three image slots; this has no effect on the list.
            for (int i = 0; i < items.size(); i++) {
                LogUtils.error(items.get(i).image1 + " + " + items.get(i).image2 + " + " + items.get(i).image3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the url to any app that handles mp4 video. With no such app, the tap does nothing.
     */
    public void playVideo(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType is used because setData and setType each clear the other's value when
        // called separately.
        intent.setDataAndType(Uri.parse(url), "video/mp4");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
