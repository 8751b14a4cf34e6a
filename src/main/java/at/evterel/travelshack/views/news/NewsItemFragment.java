/*
 * Renders one news item as a pull-to-zoom page: a header image above a vertical column of title,
 * optional introduction and body text. newInstance stores the four strings in the fragment
 * arguments, and onCreate copies them into fields. onViewCreated then builds the views in code,
 * hands them to the PullToZoomScrollView and fills them through updateContent. Web addresses in
 * the body are linkified and then re-spanned, so tapping one opens the app's WebView activity
 * instead of the default URL handling.
 */
package at.evterel.travelshack.views.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.customview.pulltozoomview.PullToZoomScrollView;
import at.evterel.travelshack.views.WebView;

public class NewsItemFragment extends Fragment {

    /**
     * These defaults are replaced by whatever the arguments hold, which may be null; updateContent
     * handles null for each string.
     */
    private String imagePath = "";
    private String title = "";
    private String intro = "";
    private String description = "";

    private View rootView = null;
    private PullToZoomScrollView scrollView;
    private ImageView imageView;
    private TextView titleView;
    private TextView introView;
    private TextView contentView;

    /**
     * Data goes through the arguments bundle so it survives recreation of the fragment by the
     * pager. The keys written here must match the ones read in onCreate.
     */
    public static NewsItemFragment newInstance(String imagePath, String title, String intro, String description) {
        NewsItemFragment f = new NewsItemFragment();
        Bundle args = new Bundle();
        args.putString("imgPath", imagePath);
        args.putString("title", title);
        args.putString("intro", intro);
        args.putString("description", description);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout only supplies the scroll view; all content views are created in
        // onViewCreated.
        rootView = inflater.inflate(R.layout.view_news_details_view, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reading before super.onCreate works because newInstance set the arguments before the
        // fragment was attached.
        imagePath = getArguments().getString("imgPath");
        title = getArguments().getString("title");
        intro = getArguments().getString("intro");
        description = getArguments().getString("description");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView is the same view passed into this method, because onCreateView returned it.
        scrollView = (PullToZoomScrollView) rootView.findViewById(R.id.view_news_details_view_scroll_view);

        imageView = new ImageView(getContext());
        // The 220dp minimum keeps the header area visible while the image loads or when only the
        // placeholder is shown.
        imageView.setMinimumHeight((int) ScreenUtils.dpToPx(getContext(), 220.0F));
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        titleView.setTextColor(ContextCompat.getColor(getContext(),R.color.app_white_foreground));
        FontUtils.applyFont(getActivity().getApplicationContext(), titleView, FontUtils.mediumFont);

        introView = new TextView(getContext());
        introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        introView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_white_foreground));
        FontUtils.applyFont(getActivity().getApplicationContext(), introView, FontUtils.mediumFont);

        contentView = new TextView(getContext());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_white_foreground));
        // With this mask, every later setText scans for web addresses and attaches URLSpans;
        // LinkMovementMethod is what routes taps on those spans to their onClick.
        contentView.setAutoLinkMask(Linkify.WEB_URLS);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        FontUtils.applyDefaultFont(getActivity().getApplicationContext(), contentView);

        // The title gets this margin on all sides. Intro and content drop the top margin because
        // the view above already leaves the gap, and content also has no bottom margin.
        int margin = (int) ScreenUtils.dpToPx(getContext(), 16.0F);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.setMargins(margin, margin, margin, margin);
        introParams.setMargins(margin, 0, margin, margin);
        contentParams.setMargins(margin, 0, margin, 0);

        linearLayout.addView(titleView, titleParams);

        // The intro view is only added when there is intro text, so an empty intro leaves no
        // margin gap; updateContent also hides it in that case.
        if (this.intro != null && !this.intro.equals("")) {
            linearLayout.addView(introView, introParams);
        }
        linearLayout.addView(contentView, contentParams);

        scrollView.setZoomView(imageView);
        scrollView.setScrollContentView(linearLayout);

        updateContent(imagePath, title, intro, description);

    }

    private void updateContent(String imgPath, String title, String intro, String description) {
        // Returns without change until onViewCreated has created all four views.
        if (imageView == null || titleView == null || introView == null || contentView == null) {
            return;
        }

        // A path that is null, empty or a single space counts as missing and shows the placeholder
        // directly. For a remote load the same placeholder serves as both the loading and the
        // error image.
        if (imgPath != null && !imgPath.equals("") && !imgPath.equals(" ")) {
            LogUtils.error("updateContent1");
            ImageUtils.loadImageWithPlaceholderError(getActivity().getApplicationContext(), imgPath,
                    imageView, R.mipmap.img_placeholder, R.mipmap.img_placeholder);
        } else {
            imageView.setImageResource(R.mipmap.img_placeholder);
        }

        if (title != null) {
            titleView.setText(title);
        } else {
            // A null title is shown as empty text.
            titleView.setText("");
        }

        if (intro != null) {
            if (intro.equals("")) {
                introView.setVisibility(View.GONE);
            } else {
                introView.setVisibility(View.VISIBLE);
                introView.setText(intro);
            }

        } else {
            introView.setVisibility(View.GONE);
        }

        if (description != null) {
            contentView.setText(description);
            CharSequence text = contentView.getText();
            // The link replacement runs only when the auto-linked text comes back spannable.
            if (text instanceof Spannable) {
                // Replace the auto-linked URL spans with spans that open the URL in-app
                int end = text.length();
                Spannable sp = (Spannable) contentView.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                // The copy keeps the characters, but clearSpans removes every span, URLSpans
                // included, so only the new clickable spans remain. Offsets are read from sp,
                // which has the same characters, so a link over characters 4 to 15 gets its new
                // span over 4 to 15.
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();
                for (URLSpan url : urls) {
                    style.setSpan(new UrlClickableSpan(getActivity(), url.getURL()), sp.getSpanStart(url),
                            sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                contentView.setText(style);
            }

        } else {
            contentView.setText("");
        }
    }

    /**
     * Static so it holds no reference to the fragment, only to the activity passed in.
     */
    private static class UrlClickableSpan extends ClickableSpan {
        private String url;
        private Activity activity;

        UrlClickableSpan(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            LogUtils.error("url:" + url);
            // Only URLs matching Android's WEB_URL pattern open the WebView activity, passed under
            // the "URL" extra; for any other URL the tap does nothing.
            if (Patterns.WEB_URL.matcher(url).matches()) {
                Intent intent = new Intent(this.activity.getApplicationContext(), WebView.class);
                intent.putExtra("URL", this.url);
                activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }
}
