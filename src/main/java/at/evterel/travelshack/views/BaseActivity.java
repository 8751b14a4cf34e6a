/*
 * Base screen for the app's activities. onCreate inflates the subclass layout, styles the
 * navigation bar with a back button and a hidden icon, and creates a BookingButton whose shimmer
 * runs between onResume and onStop. The back button, closeScreen and the system back key all
 * finish with the same slide transition.
 */
package at.evterel.travelshack.views;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import at.evterel.atlibrary.activity.ATActivity;
import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DrawableUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.views.bookingbutton.BookingButton;

public abstract class BaseActivity extends ATActivity{

    protected ImageView allPoisIcon = null;
    /**
     * Called from onCreate through setupToolbar. Subclasses must therefore be able to return the
     * subtitle before any code that follows super.onCreate in their own onCreate has run.
     */
    protected abstract String getTitleText();

    protected BookingButton tracker = null;


    private void setupToolbar() {

        // The status bar color can only be set from API 21, so older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.app_black));
        }


        navigationBar.setLogo(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.app_name))
                .setSubtitle(getTitleText())
                .setTitleColor(ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground))
                .setBarBackground(ColorUtils.getColor(getApplicationContext(), R.color.app_black_background))

                .setSubtitleColor(ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground));

        navigationBar.setLogoVisible(false);

        ImageView backButton = new ImageView(getApplicationContext());

        backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        backButton.setImageResource(R.mipmap.back_button);

        // 16 dp, converted to pixels for the current screen density, on every side of the icon.
        int padd = (int) ScreenUtils.dpToPx(getApplicationContext(), 16);
        backButton.setPadding(padd, padd, padd, (int) padd);

        navigationBar.addLeftTool(backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Added to the right side of the bar but left GONE; subclasses hold the field and decide
        // when to show it.
        allPoisIcon = new ImageView(getApplicationContext());

        Drawable bg = DrawableUtils.createStateBackground(ColorUtils.parseTranslucentColor("#CCD1D9"), 3.0F);
        allPoisIcon.setBackgroundDrawable(bg);

        allPoisIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        allPoisIcon.setImageResource(R.mipmap.icon_all_pois_navbar);

        int paddingPx = (int) ScreenUtils.dpToPx(getApplicationContext(), 5);

        allPoisIcon.setPadding(paddingPx, 0, paddingPx, 0);

        navigationBar.addRightTool(allPoisIcon);

        allPoisIcon.setVisibility(View.GONE);

    }

    protected abstract int getLayoutResId();

    /**
     * Creates the tracker only once, so repeated calls keep the same button.
     */
    public void initTracker(){

        if(tracker == null){
            tracker = new BookingButton(this);
        }
    }

    public void closeScreen(){

          finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle b){

        super.onCreate(b);
        setContentLayout(getLayoutResId());
        setupToolbar();
        initTracker();
    }


    @Override
    protected void onResume(){
        super.onResume();

        // Shimmer is toggled only when the tracker reports itself visible.
        if(tracker != null && tracker.visible){
            tracker.startShimmer();
        }
    }

    @Override
    protected void onStop(){
        super.onStop();

        if(tracker != null && tracker.visible){
            tracker.stopShimmer();
        }
    }


}
