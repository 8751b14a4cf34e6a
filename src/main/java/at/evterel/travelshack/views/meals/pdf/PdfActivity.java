/*
 * Shows a category's PDF full screen and keeps a copy in the app's external files directory, in a
 * subdirectory named after the app_name string. onCreate registers with EventBus, takes the file
 * name from the URL's last path segment and calls loadPdf. loadPdf either displays the cached file
 * or creates an empty file and asks DataManager to download into it. The download result arrives
 * as a FilePayload on the main thread: success displays the file, and failure deletes it and shows
 * an error toast. The subscription lasts from onCreate to onDestroy.
 */
package at.evterel.travelshack.views.meals.pdf;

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
import java.io.IOException;

/**
 * Full-screen PDF for the category chosen by the "position" extra; its pdfUrl holds the file URL.
 */
public class PdfActivity extends BaseActivity {

    private PDFView pdfView = null;
    private int position = 0;
    private String fileName = "";
    /**
     * Category pdfUrl copied in onCreate; only a web URL leads to a download.
     */
    private String fileUrl = "";
    private LoadingDialog loader = null;

    private void setupToolbar() {
        pdfView = (PDFView) findViewById(R.id.view_meals_pdf_pdf_view);
    }

    private void loadPdf() {
        // The loader opens before the cache check. It is closed by the PDF view's load callback or
        // by a failed FilePayload.
        if (loader != null) {
            loader.show();
        }

        // This is the same directory and file name that PdfFragment builds, so a file cached by
        // either one is reused by the other.
        File file = new File(getApplicationContext().getExternalFilesDir(getString(R.string.app_name)), fileName);


        // A pdfUrl that is not a web URL leaves the loader showing and displays nothing.
        if (!file.exists()) {
            if (Patterns.WEB_URL.matcher(fileUrl).matches()) {
                try {
                    // The empty file is created before the download starts. If createNewFile
                    // returns false or throws, no download is requested.
                    if (file.createNewFile()) {
                        DataManager.getInstance().loadFile(fileUrl, file);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            displayPdf(file);
        }
    }

    public void displayPdf(File file) {
        try {
            if (pdfView != null && file != null && file.exists()) {
                LogUtils.error("pdf:" + file.getAbsolutePath());

                // Opens at page 0 with swiping enabled; the loader closes only once the document
                // has finished loading.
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
            }
        } catch (OutOfMemoryError e) {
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
        return getString(R.string.str_entertainment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering before loadPdf starts any download means the resulting FilePayload cannot
        // arrive before this subscriber exists.
        EventBus.getDefault().register(this);

        loader = new LoadingDialog(this);

        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("position", 0);
            Category category = DataManager.getInstance().getMealCategories().get(position);

            fileUrl = category.pdfUrl;
            LogUtils.error("pdf:" + fileUrl);

            // The name is everything after the last "/". For example, "a/menus/lunch.pdf" gives
            // "lunch.pdf", and a URL with no slash keeps the whole string because lastIndexOf
            // returns -1.
            String s = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
            LogUtils.errorForClass(getClass(), "s:" + s);

            fileName = s;

            navigationBar.setTitle(category.title);

            setupToolbar();

            loadPdf();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // file pdf
    public void onEventMainThread(FilePayload event){
        if(event != null){
            // This existence check only logs; the tag below decides the outcome.
            if(event.file.exists()){
                LogUtils.error("event.pdf:" + event.file.getAbsolutePath());
            } else {
                LogUtils.error("event.pdf not exists!");
            }
            if (event.tag.equals("0")) {
                displayPdf(event.file);
            } else {
                // A failed download leaves no file behind, so the next open loads it again.
                event.file.delete();
                // The loader is never null here, because onCreate creates it before any download
                // is requested.
                loader.dismiss();
                ToastHelper.showMessageWithIcon(this, ErrorMessages.getErrorMessage(this, event.tag), 2);
            }
        }
    }
}
