/*
 * Full-screen activity that shows one page in an ATWebView. The page comes from the intent extra
 * "URL", with a built-in default when that extra is absent. The library's progress and control
 * bars and the navigation bar are hidden, leaving a close button; that button and the back key
 * finish with the same slide transition.
 */
package at.evterel.travelshack.views;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;

import at.evterel.atlibrary.activity.ATActivity;
import at.evterel.atlibrary.utils.AndroidVersion;
import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DrawableUtils;
import at.evterel.atlibrary.view.webview.ATWebView;
import at.evterel.travelshack.R;

public class WebView extends ATActivity {

    private String url = "http://www.travelguide.example/";
    private ATWebView webView;


    /**
     * Does not call super, so finishing and the transition are handled here alone.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private ImageView closeButton;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle b) {

        // Window features must be requested before content is set, so this step precedes
        // super.onCreate and setContentLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(b);
        setContentLayout(R.layout.view_webview);

        Intent intent = getIntent();

        if (intent != null) {
            // getStringExtra returns null when the extra is missing; the default is restored
            // before loading.
            url = intent.getStringExtra("URL");
        }

        navigationBar.setVisibility(View.GONE);

        closeButton = (ImageView) findViewById(R.id.web_view_close_button);

        Drawable bg = DrawableUtils.createStateBackground(ColorUtils.parseColorWithAlpha("#FFFFFF", "#4D"), 0.0F);

        closeButton.setBackgroundDrawable(bg);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        webView = (ATWebView) findViewById(R.id.web_view);

        webView.progressBar.setVisibility(View.GONE);

        webView.controlBar.setVisibility(android.view.View.GONE);


        WebSettings webSettings = webView.contentWebView.getSettings();


        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // On API 11 and above, pinch zoom stays on while the on-screen zoom buttons are hidden.
        if (AndroidVersion.getSdkInt() > Build.VERSION_CODES.GINGERBREAD_MR1) { // setDisplayZoomControls needs API 11
            webSettings.setDisplayZoomControls(false);
        }

        webView.contentWebView.setScrollbarFadingEnabled(false);


        url = url != null ? url : "http://www.travelguide.example/";
        webView.loadUrl(url);
    }
}
