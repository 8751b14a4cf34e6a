package at.evterel.travelshack.views.gallery;

import android.app.Activity;
import android.content.Intent;

import de.greenrobot.event.EventBus;
import at.evterel.travelshack.events.EmptyPayload;
import at.evterel.travelshack.events.EntriesPayload;
import at.evterel.travelshack.events.ReloadPayload;
import at.evterel.travelshack.model.MediaArticle;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.EmptyFragment;
import at.evterel.travelshack.views.gallery.galleries.GalleryListView;
import at.evterel.travelshack.views.gallery.grid.GalleryGridView;

import java.util.ArrayList;

/**
 * Shows the loaded galleries either as a list or, when there is exactly one, directly as its image
 * grid.
 */
public class GalleryFragment extends EmptyFragment {

    private LoadingDialog galleryHelper = null;
    private GalleryListView galleriesAdapter = null;
    private GalleryGridView singleGalleryAdapter = null;

    private void updateGalleries(ArrayList<MediaArticle> entries) {

        if (entries != null && entries.size() > 0) {

            // several galleries get a list, a single one its grid
            if (entries.size() > 1) {

                if (singleGalleryAdapter != null) {
                    singleGalleryAdapter.release();
                    singleGalleryAdapter = null;
                }

                if (galleriesAdapter == null) {
                    galleriesAdapter = new GalleryListView(l(), this, rootView);
                } else {
                    galleriesAdapter.bind(l(), this, rootView);
                }

            } else {

                if (galleriesAdapter != null) {
                    galleriesAdapter.release();
                    galleriesAdapter = null;
                }

                if (singleGalleryAdapter == null) {
                    singleGalleryAdapter = new GalleryGridView(l(), this, rootView);
                } else {
                    singleGalleryAdapter.bind(l(), this, rootView);
                }

            }
        }

        // Dismissed even when entries are empty, so the loading dialog does not stay open.
        if (galleryHelper != null)
            galleryHelper.dismiss();
    }

    private void loadGalleries() {

        if (galleryHelper == null)
            galleryHelper = new LoadingDialog(l());

        // Loads asynchronously only when no data is cached. The result comes back through the
        // EntriesPayload event.
        if (DataManager.getInstance().getLocations() == null || DataManager.getInstance().getLocations().size() == 0) {

            if (galleryHelper != null)
                galleryHelper.show();

            DataManager.getInstance().loadLocations();

        } else {

            // entries is present
            updateGalleries(DataManager.getInstance().getLocations());
        }
    }

    // ----------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only for request code 3478 with RESULT_OK.
        if (requestCode == 3478 && resultCode == Activity.RESULT_OK) {
            loadGalleries();
        }
    }

    @Override
    public void e() {
        super.e();

        // The check avoids registering twice with EventBus when the fragment is resumed again.
        if (!EventBus.a().b(this))
            EventBus.a().a(this);

        loadGalleries();
    }

    @Override
    public void f() {
        super.f();

        if (EventBus.a().b(this))
            EventBus.a().c(this);
    }

    // ----------------------------------------------------------------------------------------------

    public void onEventMainThread(EmptyPayload event) {

        if (galleriesAdapter != null)
            galleriesAdapter.refresh();

    }

    public void onEventMainThread(EntriesPayload event) {

        if (event != null) {

            // The tag "0" marks success. Any other tag is turned into an error message.
            if (event.tag.equals("0")) {

                updateGalleries(event.entries);

            } else {

                String errorStr = ErrorMessages.getErrorMessage(k(), event.tag);
                ToastHelper.showMessageWithIcon(k(), errorStr, 2);

            }
        }
    }

    public void onEventMainThread(ReloadPayload event) {
        if (rootView != null) {
            // Posted to the root view so the reload runs after the current event dispatch on the
            // main thread.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    loadGalleries();
                }
            });
        }

    }

}
