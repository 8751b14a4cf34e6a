/*
 * Embeds the first category's PDF inside another fragment's root view, using the same file caching
 * as PdfActivity. It does not subscribe to EventBus itself; MealsPage passes FilePayload results
 * to displayPdf. attach inflates the PDF layout into the given root when no bound view is present,
 * then setupContent displays the cached file or requests a download. release recycles the PDF
 * view, removes the added views and clears the references, so attach must run again before
 * anything more is shown.
 */
package at.evterel.travelshack.views.meals.pdf;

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

public class PdfFragment extends ScreenBase {

    // core
    private FragmentActivity hostActivity = null;
    private FrameLayout container = null;
    private View rootView = null;

    // local
    private PDFView pdfView = null;
    /**
     * Nothing in this class changes it, so setupContent always uses the first category.
     */
    private int categoryIndex = 0;
    private String fileName = "";
    private String fileUrl = "";
    private LoadingDialog loader = null;

    @Override
    protected void setupContent() {
        // With a null or empty category list nothing happens: no loader is shown and no download
        // is started.
        if(DataManager.getInstance().getMealCategories() != null && DataManager.getInstance().getMealCategories().size() > 0){

            Category category = DataManager.getInstance().getMealCategories().get(categoryIndex);

            fileUrl = category.pdfUrl;

            String s = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
            LogUtils.errorForClass(getClass(), "s:" + s);

            fileName = s;

            // The loader is shown before the cache check. The PDF view's load callback or the
            // missing-file branch of displayPdf closes it.
            if (loader != null) {
                loader.show();
            }

            File file = new File(hostActivity.getApplicationContext().getExternalFilesDir(hostActivity.getString(R.string.app_name)), fileName);


            // Unlike PdfActivity, no empty file is created before the request. If the URL is not a
            // web URL, no request is made and the loader stays up.
            if (!file.exists()) {
                if (Patterns.WEB_URL.matcher(fileUrl).matches()) {
                    DataManager.getInstance().loadFile(fileUrl, file);
                }
            } else {
                displayPdf(file);
            }
        }
    }

    @Override
    protected void bindViews(FragmentActivity activity, Fragment fragment, View rootView) {

        hostActivity = activity;

        // The root passed to attach must be a FrameLayout, or this cast throws.
        container = (FrameLayout)rootView;
        // The layout is inflated without attaching and then added explicitly. That way
        // this.rootView holds the inflated layout rather than the container, which is what attach
        // compares against.
        this.rootView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.view_meals_pdf, container, false);
        container.addView(this.rootView);

        pdfView = (PDFView) this.rootView.findViewById(R.id.view_meals_pdf_pdf_view);

        // A new dialog is created on each bind, because release nulls the previous one.
        loader = new LoadingDialog(activity);
    }

    public void displayPdf(File file) {
        try {
            // A missing file or a view that was never bound only logs and closes the loader, as
            // there is nothing to wait for.
            if (pdfView != null && file != null && file.exists()) {

                pdfView.fromFile(file)
                        .defaultPage(0)
                        .enableSwipe(true)
                        .onLoad(new OnLoadCompleteListener(){
                            @Override
                            public void loadComplete(int page) {
                                if (loader != null) {
                                    loader.dismiss();
                                }
                            }
                        })
                        .load();

            } else {
                LogUtils.error("file not exist!");
                if (loader != null) {
                    loader.dismiss();
                }
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(hostActivity.getApplicationContext(), "PDF is too big!", Toast.LENGTH_LONG).show();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every child of the container, including any that were not added by this class.
     */
    public void removeViews() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    public void attach(FragmentActivity activity, Fragment fragment, View rootView) {
        // Rebinds after release or when the inflated view was detached or is in another root, so
        // attach can be called again on the same instance.
        if (this.rootView == null || this.rootView.getParent() != rootView || pdfView == null) {
            // view missing or detached
            bindViews(activity, fragment, rootView);
        }
        // This runs on every attach, so reattaching checks the cache again and may start another
        // download.
        setupContent();
    }

    /**
     * Tears everything down so later calls need attach to rebind; each field is nulled so a second
     * release does nothing.
     */
    public void release(){
        if(pdfView != null){
            pdfView.recycle();
            pdfView = null;
        }
        removeViews();

        hostActivity = null;
        container = null;
        rootView = null;

        // The loader is released last and nulled, so a later displayPdf call skips it until
        // bindViews creates a new one.
        if(loader != null){
            loader.release();
            loader = null;
        }
    }

}
