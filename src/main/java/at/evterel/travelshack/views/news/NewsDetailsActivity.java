/*
 * Shows the cached news items as full-screen swipeable pages, one fragment per item, with a bottom
 * counter and a close button. onCreate takes the start index from the "position" extra and the
 * list from the DataManager singleton, then sizes the pager from that list. The inner adapter
 * builds each page by copying one item's image, title, introduction and text into a
 * NewsItemFragment. A page-change listener keeps the counter in step with the selected page. Back
 * and close both finish with the same slide-out animation.
 */
package at.evterel.travelshack.views.news;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DrawableUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.NewsItem;
import at.evterel.travelshack.utils.DepthPageTransformer;
import at.evterel.travelshack.utils.api.DataManager;

import java.util.ArrayList;

public class NewsDetailsActivity extends FragmentActivity {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private ImageView closeButton;
    private TextView bottomTextView = null;
    String counterText = "";

    private ArrayList<NewsItem> newsList = null;
    /**
     * Cached once in onCreate and returned by getCount, so the page count does not follow later
     * changes to the list.
     */
    private int newsCount = 0;
    /**
     * Starts as the launch index, but getItem overwrites it with each page it builds.
     */
    private int currentPosition = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so this pair replaces the default exit animation; the close button
        // uses the same pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.view_news_details);

        this.currentPosition = getIntent().getIntExtra("position", 0);
        // The list is expected to be loaded already, since NewsListFragment opens this screen from
        // a tapped row; its size fixes the page count.
        this.newsList = DataManager.getInstance().getNews();
        newsCount = newsList.size();

        bottomTextView = (TextView) findViewById(R.id.view_news_details_bottom_textview);
        FontUtils.applyDefaultFont(getApplicationContext(), bottomTextView);
        // Positions are zero-based but shown one-based: start index 0 with 5 items gives "News 1
        // ", then the str_of text, then " 5".
        counterText = "News " + (currentPosition + 1) + " " + getString(R.string.str_of) + " " + newsCount;
        bottomTextView.setText(counterText);

        closeButton = (ImageView) findViewById(R.id.view_news_details_close_button);
        closeButton.setBackgroundDrawable(DrawableUtils.createStateBackground(ColorUtils.parseColorWithAlpha("#FFFFFF", "#4D"), 0.0F));
        // 10dp is converted to pixels for the current screen density, which enlarges the button's
        // touch area evenly on all sides.
        int padding = (int) ScreenUtils.dpToPx(getApplicationContext(), 10.0F);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailsActivity.this.finish();
                NewsDetailsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        this.viewPager = (ViewPager) findViewById(R.id.view_news_details_pager);
        // getItem and getCount read newsList and newsCount, so both must be set before the adapter
        // is attached.
        this.pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(this.pagerAdapter);

        // Set page transformer
        this.viewPager.setPageTransformer(true, new DepthPageTransformer());

        // The listener is attached only after this jump, so onPageSelected does not fire for the
        // start page; the counter for it is set in the lines above instead.
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                counterText = "News " + (position + 1) + " " + NewsDetailsActivity.this.getString(R.string.str_of) + " " + newsCount;
                bottomTextView.setText(counterText);
            }
        });
    }

    /**
     * Non-static so it can read the activity's fields. FragmentStatePagerAdapter drops off-screen
     * fragments and keeps their saved state, then calls getItem again when such a page returns.
     */
    public class NewsPagerAdapter extends FragmentStatePagerAdapter {
        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager may build neighbouring pages ahead of time, so this leaves currentPosition
            // at the last page built, which is not necessarily the one on screen.
            NewsDetailsActivity.this.currentPosition = position;
            return NewsItemFragment.newInstance(NewsDetailsActivity.this.newsList.get(NewsDetailsActivity.this.currentPosition).getImage(),
                    NewsDetailsActivity.this.newsList.get(NewsDetailsActivity.this.currentPosition).getTitle(),
                    NewsDetailsActivity.this.newsList.get(NewsDetailsActivity.this.currentPosition).getIntroduction(),
                    NewsDetailsActivity.this.newsList.get(NewsDetailsActivity.this.currentPosition).getText());
        }

        @Override
        public int getCount() {
            return NewsDetailsActivity.this.newsCount;
        }
    }


}
