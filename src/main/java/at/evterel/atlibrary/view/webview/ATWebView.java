package at.evterel.atlibrary.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A web view with a progress bar above it, shown while a page loads, and a control bar below it
 * that is empty, since its only host hides it. Links open inside the view.
 */
public class ATWebView extends LinearLayout {

    public ProgressBar progressBar = null;
    public WebView contentWebView = null;
    public LinearLayout controlBar = null;

    public ATWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // The horizontal style draws setProgress as a bar. A max of 100 matches the 0 to 100 range
        // from WebChromeClient.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentWebView = new WebView(context);
        // Having a WebViewClient set is what keeps followed links in this view instead of handing
        // them to another app.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(GONE);
            }
        });
        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        // Height 0 with weight 1 lets the web view fill the space between the two bars.
        addView(contentWebView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        controlBar = new LinearLayout(context);
        // With no children and wrap_content, the bar takes no height.
        addView(controlBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The progress bar shows from here until the page has finished loading.
     */
    public void loadUrl(String url) {
        // Shown at once, before onPageStarted arrives.
        progressBar.setVisibility(VISIBLE);
        contentWebView.loadUrl(url);
    }
}
