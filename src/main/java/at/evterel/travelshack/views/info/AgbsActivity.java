package at.evterel.travelshack.views.info;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.TermsResponse;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;

/**
 * Shows the terms text that DataManager keeps under its tos slot; the screen is empty if that
 * was never loaded.
 */
public class AgbsActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.view_agbs;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_agbs);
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
        //fetch and use the right font
        final TextView agbs = (TextView) findViewById(R.id.view_agbs_text_view);
        agbs.setClickable(true);
        agbs.setMovementMethod(LinkMovementMethod.getInstance());
        // The terms come from the tos getter, the same one InfoFragment checks before showing
        // the AGB entry.
        TermsResponse termselement = DataManager.getInstance().getTos();
        // With no cached terms the view keeps its layout text instead of throwing.
        if (termselement != null) {
            agbs.setText(Html.fromHtml(termselement.getTos()));
        }
        FontUtils.applyDefaultFont(getApplicationContext(), agbs);
    }
}
