/*
 * Decides whether the galleries held by DataManager appear as a list or as a single grid, loading
 * them first when nothing is cached. loadGalleries either shows a loading dialog and asks
 * DataManager to fetch, with the result arriving as a GalleriesPayload on the main thread, or
 * updates straight from the cache. The fragment is registered on the default EventBus only between
 * onResume and onPause, so it misses events posted while paused. After an update with entries, at
 * most one of the list view and the grid view is non-null.
 */
package at.evterel.travelshack.views.gallery;

import android.app.Activity;
import android.content.Intent;

import de.greenrobot.event.EventBus;
import at.evterel.travelshack.events.EmptyPayload;
import at.evterel.travelshack.events.GalleriesPayload;
import at.evterel.travelshack.events.TriggerPayload;
import at.evterel.travelshack.model.MediaArticle;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.EmptyFragment;
import at.evterel.travelshack.views.gallery.galleries.GalleryListView;
import at.evterel.travelshack.views.gallery.grid.GalleryGridView;

import java.util.ArrayList;

public class GalleryFragment extends EmptyFragment {

    /**
     * Created lazily on the first load and dismissed after every update or error event.
     */
    private LoadingDialog galleryHelper = null;
    private GalleryListView galleryListView = null;
    private GalleryGridView galleryGridView = null;

    /**
     * More than one entry gives a list, exactly one gives a grid, and null or empty input changes
     * no view but still dismisses the dialog. The other presentation is cleared and dropped first,
     * and an existing view of the wanted kind is resumed with the current activity and rootView,
     * not rebuilt.
     */
    private void updateGalleries(ArrayList<MediaArticle> entries) {

        if (entries != null && entries.size() > 0) {

            // several galleries get a list, a single one its grid
            if (entries.size() > 1) {

                if (galleryGridView != null) {
                    galleryGridView.clearViews();
                    galleryGridView = null;
                }

                if (galleryListView == null) {
                    galleryListView = new GalleryListView(getActivity(), this, rootView);
                } else {
                    galleryListView.resume(getActivity(), this, rootView);
                }

            } else {

                if (galleryListView != null) {
                    galleryListView.clearViews();
                    galleryListView = null;
                }

                if (galleryGridView == null) {
                    galleryGridView = new GalleryGridView(getActivity(), this, rootView);
                } else {
                    galleryGridView.resume(getActivity(), this, rootView);
                }

            }
        }

        if (galleryHelper != null)
            galleryHelper.dismiss();
    }

    private void loadGalleries() {

        if (galleryHelper == null)
            galleryHelper = new LoadingDialog(getActivity());

        // Loads asynchronously only when no data is cached. The result comes back through the
        // GalleriesPayload event.
        if (DataManager.getInstance().getGalleries() == null || DataManager.getInstance().getGalleries().size() == 0) {

            if (galleryHelper != null)
                galleryHelper.show();

            // Only starts the fetch; the dialog stays up until the GalleriesPayload handler
            // updates or reports an error.
            DataManager.getInstance().loadGalleries();

        } else {

            // entries is present
            updateGalleries(DataManager.getInstance().getGalleries());
        }
    }

    // ----------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3478 && resultCode == Activity.RESULT_OK) {
            // With a non-empty cache this only redraws from cached data and does not fetch again.
            loadGalleries();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isRegistered check keeps repeated resumes from registering the fragment twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        loadGalleries();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    // ----------------------------------------------------------------------------------------------

    public void onEventMainThread(EmptyPayload event) {

        // Only the list view is refreshed; a grid view ignores this event.
        if (galleryListView != null)
            galleryListView.notifyDataChanged();

    }

    public void onEventMainThread(GalleriesPayload event) {

        if (event != null) {

            // Tag "0" marks success; any other tag is an error key that ErrorMessages turns into
            // the toast text.
            if (event.tag.equals("0")) {

                updateGalleries(event.entries);

            } else {

                if (galleryHelper != null)
                    galleryHelper.dismiss();

                String errorStr = ErrorMessages.getErrorMessage(getContext(), event.tag);
                ToastHelper.showMessageWithIcon(getContext(), errorStr, 2);

            }
        }
    }

    public void onEventMainThread(TriggerPayload event) {
        if (rootView != null) {
            // Posting defers the load until the current main-thread work finishes; with no
            // rootView the trigger is dropped.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    loadGalleries();
                }
            });
        }

    }

}
