/*
 * Shows the cached tips as swipeable pages, one NewsItemFragment per tip built from its image,
 * title and text. A counter below the pager reads the tips label, the 1-based page number, the
 * "of" label and the total. Everything is read once from DataManager during onCreate. If the tips
 * list is null, the pager is never set up and the counter keeps the layout's text.
 */
package at.evterel.travelshack.views.info;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.InfoPage;
import at.evterel.travelshack.utils.DepthPageTransformer;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;
import at.evterel.travelshack.views.news.NewsItemFragment;

import java.util.ArrayList;

/**
 * Pages through the tips cached under DataManager's tipsAndTricks slot and shows a "Tips n of m"
 * counter below the pager.
 */
public class TipsTricksActivity extends BaseActivity {
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private TextView bottomTextView = null;
    private String counterText = "";
    private ArrayList<InfoPage> tips = null;
    /**
     * The adapter's getItem writes this for each page it creates, which can include neighbours of
     * the visible page, so the page-change counter uses its position argument instead.
     */
    private int currentPosition = 0;
    /**
     * Set once at setup to the list size and returned as the page count; later changes to the
     * cached list are not reflected.
     */
    private int tipCount = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.view_tips_tricks;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_tips_tricks);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** setup content **/
        setupToolbar();

        if (tracker != null) {
            tracker.setVisible(false);
        }
    }

    /**
     * SETUP STUFF
     **/

    /**
     * setupToolbar
     */
    private void setupToolbar() {
        bottomTextView = (TextView) findViewById(R.id.view_tip_trick_bottom_textview);
        FontUtils.applyDefaultFont(getApplicationContext(),bottomTextView);
        tips = DataManager.getInstance().getTipsAndTricks();

        if (tips != null) {
            tipCount = tips.size();

            // With 5 tips and currentPosition 0, this reads the tips label, then 1, the "of" label
            // and 5.
            counterText = getString(R.string.str_tips_tricks) + " " + (currentPosition + 1) + " " + getString(R.string.str_of) + " " + tipCount;
            bottomTextView.setText(counterText);

            // init pager
            pager = (ViewPager) findViewById(R.id.view_tip_trick_pager);
            pagerAdapter = new PageAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            // Pages are drawn in reverse order while DepthPageTransformer animates each swipe.
            pager.setPageTransformer(true ,new DepthPageTransformer());
            pager.setCurrentItem(currentPosition);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The 0-based position becomes 1-based, so the last of 5 pages shows 5 of 5.
                    counterText = getString(R.string.str_tips_tricks) + " " + (position + 1) + " " + getString(R.string.str_of) + " " + tipCount;
                    bottomTextView.setText(counterText);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * pagerAdapter
     **/
    public class PageAdapter extends FragmentStatePagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creating a page also updates the activity's shared currentPosition as a side effect.
            currentPosition = position;
            // Each page gets the tip's image, title and text, with an empty string passed as the
            // third argument.
            return NewsItemFragment.newInstance(tips.get(currentPosition).getImage(), tips.get(currentPosition).getTitle(), "", tips.get(currentPosition).getText());
        }

        @Override
        public int getCount() {
            // Returns the count fixed at setup, which keeps the pager within the indices getItem
            // can read from tips.
            return tipCount;
        }
    }
}
