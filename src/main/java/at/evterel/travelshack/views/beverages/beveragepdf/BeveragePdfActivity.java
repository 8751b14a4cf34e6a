/*
 * Displays the PDF linked from one beverage category, chosen by the "position" extra. onCreate
 * registers with EventBus, reads the category's PDF URL, names the local file after the URL's last
 * path segment, and calls loadPdf. loadPdf either renders a stored copy or asks DataManager to
 * download it. The download result comes back as a FilePayload in onEventMainThread, which renders
 * the file or shows an error. The loading dialog opened in loadPdf is closed by the PDF
 * load-complete callback or by the error branch.
 */
package at.evterel.travelshack.views.beverages.beveragepdf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.events.FilePayload;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;

/**
 * Shows the PDF attached to one beverage category, downloading it first when no local copy exists yet.
 */
public class BeveragePdfActivity extends BaseActivity {

    /**
     * Set once in initPdfView. While it is still null, showPdf only logs, so initPdfView must run
     * before any file is rendered.
     */
    private PDFView pdfView = null;

    private int position = 0;
    private String fileName = "";
    private String url = "";

    private LoadingDialog loadingHelper = null;

    private void initPdfView() {
        pdfView = (PDFView) findViewById(R.id.view_meals_pdf_pdf_view);
    }

    private void loadPdf() {
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        // Files are kept in the app-specific external files directory, in a subfolder named by the
        // app_name string. A copy downloaded once is therefore found again by name on the next
        // visit.
        File file = new File(getApplicationContext().getExternalFilesDir(getString(R.string.app_name)), fileName);
        // A missing file starts a download only when the URL matches Patterns.WEB_URL. The
        // downloaded file then reaches showPdf through onEventMainThread rather than from here.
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

    public void showPdf(File f) {
        try {
            if (pdfView != null && f != null) {
                if (f.exists()) {
                    // Rendering starts at page 0 with swipe paging. The loader shown in loadPdf is
                    // dismissed once the library reports that the document has loaded.
                    pdfView.fromFile(f).defaultPage(0).enableSwipe(true).onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int page) {
                            if (loadingHelper != null) {
                                loadingHelper.dismiss();
                            }
                        }
                    }).load();
                } else {
                    LogUtils.error("file not exist!");
                }
            } else {
                LogUtils.error("file not exist!");
            }
        } catch (OutOfMemoryError me) {
            // An OutOfMemoryError from a large document is caught so the screen stays open. The
            // user gets a toast, and a garbage collection is requested.
            Toast.makeText(getApplicationContext(), "PDF is too big!", Toast.LENGTH_LONG).show();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_meals_pdf;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_beverages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before loadPdf, so a FilePayload posted when the download finishes finds this
        // activity as a subscriber.
        EventBus.getDefault().register(this);

        loadingHelper = new LoadingDialog(this);

        // watch intent data
        Intent intent = getIntent();
        if (intent != null) {
            // position defaults to 0 and is used directly as an index into the beverage categories, so an
            // out-of-range value throws here.
            position = intent.getIntExtra("position", 0);
            // get the beverage category
            Category beverageCategory = DataManager.getInstance().getBeverageCategories().get(position);
            // get url
            url = beverageCategory.pdfUrl;
            // get filename from url
            String s = url.substring(url.lastIndexOf("/") + 1, url.length());
            LogUtils.errorForClass(getClass(), "s:" + s);
            // fileName is everything after the last slash: a URL ending in /drinks/menu.pdf gives
            // menu.pdf. A URL with no slash gives the whole URL, because lastIndexOf returns -1
            // and the substring then starts at 0.
            fileName = s;

            navigationBar.setSubtitle(beverageCategory.title);

            // init pdf
            initPdfView();

            loadPdf();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so no events reach the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    ////////////////////////////////////////////////////////////////////
    // Handle EventBus
    ////////////////////////////////////////////////////////////////////

    public void onEventMainThread(FilePayload filePayload) {
        if (filePayload != null) {
            File file = filePayload.file;
            // Tag "0" marks a finished download. Any other tag is an error code, which
            // ErrorMessages turns into the message shown to the user.
            if (filePayload.tag.equals("0")) {
                showPdf(file);
            } else {
                // A failed download leaves no file behind, so the next open loads it again.
                file.delete();
                loadingHelper.dismiss();
                ToastHelper.showMessageWithIcon(this, ErrorMessages.getErrorMessage(this, filePayload.tag), 2);
            }
        }
    }


}
