/*
 * Shows the cached imprint as HTML with tappable links, plus a fixed developer credit and a logo
 * button that opens the developer's web page in a browser. Nothing is fetched here: the text comes
 * only from DataManager's imprint slot and string resources, so the imprint appears only if it was
 * cached before this screen opened. InfoFragment opens this screen only once its imprint slot has
 * succeeded.
 */
package at.evterel.travelshack.views.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.ImprintResponse;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;

public class ImprintActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.view_imprint;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_impressum);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide plays in reverse of the slide_in_right/slide_out_left transition that
        // InfoFragment uses to open this screen.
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
        final TextView imprint = (TextView) findViewById(R.id.view_imprint_text);
        // Making the view clickable and giving it LinkMovementMethod lets anchors inside the
        // rendered HTML respond to taps.
        imprint.setClickable(true);
        imprint.setMovementMethod(LinkMovementMethod.getInstance());
        DataManager data = DataManager.getInstance();
        // The imprint lives in the cached imprint response; if it is absent the text view is left as
        // the layout defines it.
        ImprintResponse imprintResponse = data.getImprint();
        if (imprintResponse != null) {
            // Html.fromHtml turns the HTML markup into styled text, so tags in the imprint are
            // rendered rather than shown as raw text.
            imprint.setText(Html.fromHtml(imprintResponse.getImprint()));
        }
        FontUtils.applyDefaultFont(getApplicationContext(),imprint);

        final TextView developerText = (TextView) findViewById(R.id.view_imprint_evterel_text);
        developerText.setText(getResources().getString(R.string.str_evterel_text));
        FontUtils.applyDefaultFont(getApplicationContext(),developerText);

        ((ImageButton) findViewById(R.id.view_imprint_evterel_logo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that handles ACTION_VIEW for this web address receives the intent;
                // startActivity throws ActivityNotFoundException if no app can handle it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example"));
                startActivity(browserIntent);
            }
        });
    }
}
