/*
 * Shows the images of one gallery full-screen in a swipeable pager with an automatic slideshow.
 * onCreate reads a gallery index and start page from the launching Intent, looks that gallery up
 * in DataManager's cached list, and parses its images JSON into imagePaths and imageCount. It then
 * builds the toolbar and pager, and GalleryPagerAdapter serves one GalleryImageFragment per path.
 * The page listener, the slideshow task and configuration changes all read or write
 * currentPosition, so they move or restore the same page. onResume starts a scheduler that
 * advances a page every seven seconds and onPause stops it, while two tip views animate in once
 * and are later hidden.
 */
package at.evterel.travelshack.views.gallery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.evterel.atlibrary.activity.ATActivity;
import at.evterel.atlibrary.ui.controller.ActivityController;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.MediaArticle;
import at.evterel.travelshack.utils.DepthPageTransformer;
import at.evterel.travelshack.utils.api.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryDetailsActivity extends ATActivity {

    /**
     * Toolbar subtitle naming the shown page and the total; built in onCreate from the start page
     * and rebuilt on every page selection.
     */
    String pageTitle = "";
    private ActivityController controller = null;
    private ViewPager pager = null;
    private PagerAdapter pagerAdapter = null;

    /**
     * Zero-based index of the shown page, written on the UI thread by the page listener and on the
     * executor thread by AutoAdvanceTask.
     */
    private int currentPosition = 0;
    /**
     * Null while paused; a non-null value stops onResume from starting a second scheduler.
     */
    private ScheduledExecutorService slideshowExecutor = null;

    /**
     * Set before the tip animations start in onCreate, so they run once per activity instance.
     */
    private boolean animationPlayed = false;

    /**
     * Number of parsed image entries and the pager's page count; stays 0 if the images JSON is
     * empty or fails to parse.
     */
    private int imageCount = 0;
    /**
     * Index into DataManager's gallery list, taken from the "currentGallery" extra.
     */
    private int galleryIndex = 0;

    /**
     * One path per image in page order; null until onCreate parses the gallery's images.
     */
    private List<String> imagePaths = null;

    private TextView tipsTop = null;
    private LinearLayout tipsCenter = null;


    /**
     * Must run after pageTitle is built, because the subtitle is taken from it. The added back
     * control closes through the controller without clearing the image cache, unlike
     * onBackPressed.
     */
    private void setupToolbar() {

        // statusBar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clearing translucent status and enabling system bar backgrounds is what lets
            // setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.app_black));
        }

        navigationBar.setLogo(R.mipmap.ic_launcher).setTitle(getString(R.string.app_name)).setSubtitle(pageTitle)
                .setTitleColor(ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground))
                .setBarBackground(ColorUtils.getColor(getApplicationContext(), R.color.app_black_background))
                .setSubtitleColor(ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground));

        navigationBar.setLogoVisible(false);

        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(R.mipmap.back_button);
        // Converts 16dp to pixels so the back control keeps the same physical padding on any
        // screen density.
        int padding = (int) ScreenUtils.dpToPx(getApplicationContext(), 16);
        imageView.setPadding(padding, padding, padding, padding);
        navigationBar.addLeftTool(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.close(GalleryDetailsActivity.this);
            }
        });
    }

    /**
     * Besides wiring the pager, this looks up the two tip views, so it must run before the tip
     * animations in onCreate, which use tipsTop and tipsCenter.
     */
    private void setupPager() {

        pager = (ViewPager) findViewById(R.id.view_gallery_details_pager);
        // Keeps one page on each side alive, so at most three image fragments hold views at once.
        pager.setOffscreenPageLimit(1);

        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // viewanimation
        pager.setPageTransformer(true, new DepthPageTransformer());

        // set current item
        pager.setCurrentItem(currentPosition);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
                // Page indices are zero-based, so selecting index 2 with imageCount 5 puts 3 and 5
                // between the resource strings.
                pageTitle = getString(R.string.str_image) + " " + (i + 1) + " " + getString(R.string.str_of) + " " + imageCount;
                navigationBar.setSubtitle(pageTitle);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // tip fold away
        tipsTop = (TextView) findViewById(R.id.view_gallery_details_tips_top);
        FontUtils.applyDefaultFont(getApplicationContext(), tipsTop);

        tipsCenter = (LinearLayout) findViewById(R.id.view_gallery_details_tips_center);
        FontUtils.applyDefaultFont(getApplicationContext(), tipsCenter);
    }

    /**
     * INVISIBLE keeps the tips' layout space, so the pager does not shift when they disappear.
     * Called on landscape and by the delayed thread after the drop animation.
     */
    public void hideTips() {
        tipsTop.setVisibility(View.INVISIBLE);
        tipsCenter.setVisibility(View.INVISIBLE);

    }

    // ----------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // The system back path clears the image cache before closing.
        ImageUtils.clearCache(getApplicationContext());
        controller.close(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this in place of recreating the activity only for changes the activity
        // handles itself, so field state such as currentPosition survives here.
        super.onConfigurationChanged(newConfig);

        int orientation = getResources().getConfiguration().orientation;
        LogUtils.errorForClass(getClass(), "orientation:" + orientation);

        // Portrait shows the toolbar; landscape hides both the toolbar and the tips; any other
        // orientation value changes nothing.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setToolbarVisible(true);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                setToolbarVisible(false);
                hideTips();
                break;

            default:
                break;

        }
        // pagerAdapter is normally set by setupPager. notifyDataSetChanged makes the pager
        // re-query its pages for the new layout, and the position is then restored with a smooth
        // scroll.
        if (pagerAdapter == null) {
            pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        pager.setCurrentItem(currentPosition, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.view_gallery_details);

        controller = new ActivityController();
        controller.attach(this, R.layout.view_gallery_details);


        Intent in = getIntent();
        // Missing extras default to 0, meaning the first gallery and its first image.
        galleryIndex = in.getIntExtra("currentGallery", 0);
        currentPosition = in.getIntExtra("position", 0);

        // Requires DataManager's gallery list to be loaded and galleryIndex to be in range.
        MediaArticle currentGallery = DataManager.getInstance().getGalleries().get(galleryIndex);

        try {
            JSONObject imagesJson = new JSONObject(currentGallery.getImages());
            // Page order follows names(). For {"a":"p1","b":"p2"} this gives ["p1","p2"] and
            // imageCount 2; an empty object has no names, so the array comes back null.
            JSONArray imagesArray = imagesJson.toJSONArray(imagesJson.names());

            // With a null array imageCount stays 0 and imagePaths stays null, so the pager has no
            // pages.
            if (imagesArray != null) {

                imageCount = imagesArray.length();
                imagePaths = new ArrayList<>();

                for (int i = 0; i < imageCount; i++) {
                    imagePaths.add(imagesArray.getString(i));
                }
            }
        } catch (Exception ex) {
            // Any parse failure is only logged, leaving whatever count and paths were set before
            // the failure.
            ex.printStackTrace();
        }

        // With currentPosition 0 and imageCount 4, the subtitle carries 1 and 4.
        pageTitle = getString(R.string.str_image) + " " + (currentPosition + 1) + " " + getString(R.string.str_of) + " " + imageCount;

        // -- ui setup --
        setupToolbar();
        // Toolbar first, then pager; the animations below rely on the tip views found in
        // setupPager.
        setupPager();

        // animate the tips once
        if (!animationPlayed) {
            animationPlayed = true;
            startZoomInDownAnimation(tipsTop);
            startFadeInAnimation(tipsCenter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // start slideshow
        if (slideshowExecutor == null) {
            // One background thread; the first advance comes 7 seconds after resume, and each
            // later one 7 seconds after the previous run ends.
            slideshowExecutor = Executors.newSingleThreadScheduledExecutor();
            slideshowExecutor.scheduleWithFixedDelay(new AutoAdvanceTask(), 7L, 7L, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // stop slideshow; onResume starts it again
        if (slideshowExecutor != null) {
            // shutdownNow interrupts the task thread; clearing the field lets the next onResume
            // create a fresh scheduler.
            slideshowExecutor.shutdownNow();
            slideshowExecutor = null;
        }
    }

    /**
     * Runs on the scheduler thread and wraps the index modulo imageCount, so with 4 images
     * position 3 goes back to 0. The page change is posted to the UI thread because views may only
     * be touched there.
     */
    private class AutoAdvanceTask implements Runnable {
        @Override
        public void run() {
            currentPosition = (currentPosition + 1) % imageCount;
            if (currentPosition < imageCount) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pager.setCurrentItem(currentPosition, true);
                    }
                });
            }
        }
    }
    // ----------------------------------------------------------------------------------------------

    public void startFadeInAnimation(View view) {

        // Fades the view from fully transparent to opaque over one second, slowing toward the end.
        AnimatorSet zoomInAnim = new AnimatorSet();
        zoomInAnim.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        zoomInAnim.setInterpolator(new DecelerateInterpolator());
        zoomInAnim.setDuration((long) (1000)).start();
    }

    public void startZoomInDownAnimation(View view) {
        AnimatorSet zoomInDownAnim = new AnimatorSet();
        // Starts the view shifted up by its bottom coordinate, then bounces with shrinking
        // amplitude (30, 15, 5, 2 px each way) before settling at 0, over 2000 ms.
        zoomInDownAnim.playTogether(ObjectAnimator.ofFloat(view, "translationY",
                new float[]{-view.getBottom(), 30.0f, -30.0f, 15.0f, -15.0f, 5f, -5f, 2f, -2f, 0.0f}));

        zoomInDownAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.errorForClass(getClass(), "startZoomInDownAnimation onAnimationEnd!!!!!!!");

                // hide the tips after 3 seconds
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Waiting on a separate thread keeps the UI thread free during the
                        // 3-second pause; hideTips is then posted back to the UI thread.
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideTips();
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        zoomInDownAnim.setInterpolator(new DecelerateInterpolator());
        zoomInDownAnim.setDuration((long) (2000)).start();
    }

    // ----------------------------------------------------------------------------------------------

    public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * FragmentStatePagerAdapter saves and destroys fragments that leave the offscreen range
         * and recreates them from saved state on return.
         */
        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // imagePaths must be non-null whenever getCount() reports more than zero. Both are set
            // together in onCreate.
            return GalleryImageFragment.newInstance(imagePaths.get(position));
        }

        @Override
        public int getCount() {
            // Reports 0 when parsing produced nothing, so getItem is never called with a null
            // imagePaths.
            return imageCount;
        }

    }
}
