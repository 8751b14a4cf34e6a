/*
 * Shows a beverage category's PDF inside a layout supplied by a host fragment, not in a whole
 * activity. attach binds the views when needed and then runs setupContent. setupContent looks up
 * the category at position, derives the local file name from its PDF URL, and either renders the
 * stored file or starts a download through DataManager. release undoes bindViews: it recycles the
 * PDF view, empties the container and drops the host, views and loading dialog, so the next attach
 * rebinds from scratch.
 */
package at.evterel.travelshack.views.beverages.beveragepdf;

import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.ScreenBase;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;

public class PdfPageController extends ScreenBase {

    /**
     * Set in bindViews and used by setupContent and showPdf as the context. setupContent therefore
     * needs bindViews, reached through attach, to have run first.
     */
    private FragmentActivity host = null;

    private FrameLayout container = null;
    private View contentView = null;

    private PDFView pdfView = null;

    private int position = 0;
    private String fileName = "";
    private String url = "";

    private LoadingDialog loadingHelper = null;

    @Override
    protected void setupContent() {

        // With no beverage categories there is nothing to show, so this returns before the loading dialog
        // is shown.
        if (DataManager.getInstance().getBeverageCategories() == null || DataManager.getInstance().getBeverageCategories().size() <= 0)
            return;

        // get the beverage category
        Category beverageCategory = DataManager.getInstance().getBeverageCategories().get(position);
        // get url
        url = beverageCategory.pdfUrl;
        // get filename from url
        String s = url.substring(url.lastIndexOf("/") + 1, url.length());
        LogUtils.errorForClass(getClass(), "s:" + s);
        fileName = s;

        if (loadingHelper != null) {
            loadingHelper.show();
        }
        // Uses the same expression as BeveragePdfActivity: the app-specific external files
        // directory, subfolder app_name, named by the URL's last segment. For the same category,
        // both screens therefore look for the same stored copy.
        File file = new File(host.getApplicationContext().getExternalFilesDir(host.getString(R.string.app_name)), fileName);
        if (!file.exists()) {
            // initial download
            if (Patterns.WEB_URL.matcher(url).matches()) {
                // start download
                DataManager.getInstance().loadFile(url, file);
            }
        } else {
            // show file
            showPdf(file);
        }
    }

    @Override
    protected void bindViews(FragmentActivity hostActivity, Fragment fragment, View layout) {
        host = hostActivity;
        // The cast requires the supplied layout to be a FrameLayout; any other view type throws
        // ClassCastException here.
        container = (FrameLayout) layout;
        // The layout is added to the container, and contentView is the layout itself.
        contentView = LayoutInflater.from(hostActivity.getApplicationContext()).inflate(R.layout.view_meals_pdf, container, false);
        container.addView(contentView);

        pdfView = (PDFView) contentView.findViewById(R.id.view_meals_pdf_pdf_view);
        // A new LoadingDialog, tied to the host activity, is created on every bind.
        loadingHelper = new LoadingDialog(hostActivity);
    }

    public void showPdf(File f) {
        try {
            if (pdfView != null && f != null) {
                if (f.exists()) {
                    pdfView.fromFile(f).defaultPage(0).enableSwipe(true).onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int page) {
                            if (loadingHelper != null) {
                                loadingHelper.dismiss();
                            }
                        }
                    }).load();
                } else {
                    // nothing to show, so the loader closes
                    LogUtils.error("file not exist!");
                    // Unlike the activity's showPdf, a missing file also closes the loader here,
                    // so it does not stay on screen.
                    if (loadingHelper != null) {
                        loadingHelper.dismiss();
                    }
                }
            } else {
                LogUtils.error("file not exist!");
            }
        } catch (OutOfMemoryError me) {
            // host supplies the toast's context, so this branch relies on bindViews having run.
            Toast.makeText(host.getApplicationContext(), "PDF is too big!", Toast.LENGTH_LONG).show();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void clearContainer() {
        if (container != null) {
            // This also removes contentView. pdfView keeps its reference, but contentView then has
            // no parent, so the next attach rebinds.
            container.removeAllViews();
        }
    }

    public void attach(FragmentActivity hostActivity, Fragment fragment, View layout) {
        // Views are rebound only when they are missing, detached or in another layout, for
        // example after release or clearContainer; setupContent runs on every attach.
        if (contentView == null || contentView.getParent() != layout || pdfView == null) {
            bindViews(hostActivity, fragment, layout);
        }
        setupContent();
    }

    public void release() {
        if (pdfView != null) {
            // Recycling frees the rendered pages before the reference is dropped. The null
            // references set below make attach's check fail, so the next attach rebinds
            // everything.
            pdfView.recycle();
            pdfView = null;
        }

        clearContainer();

        host = null;
        container = null;
        contentView = null;

        if (loadingHelper != null) {
            loadingHelper.release();
            loadingHelper = null;
        }
    }
}
