/*
 * Shows one venue: onCreate parses the JSON string from the "jsonLocation" intent extra into a
 * VenueDetail, then sets the layout, builds the toolbar, binds the views and fills them. The order
 * matters because bindViews needs the content layout, and setupListeners reads both the bound
 * views and the parsed venue. If parsing fails, venue stays null. The text views then keep their
 * layout defaults and neither button gets a click listener. The route button hands the venue's
 * coordinates to a maps view intent, and the request button forwards the venue to the contact
 * form.
 */
package at.evterel.travelshack.views.location;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.activity.ATActivity;
import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.VenueDetail;
import at.evterel.travelshack.utils.AppUtils;
import at.evterel.travelshack.views.contact.ContactFormActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity displays the details of a venue
 */
public class LocationDetailsActivity extends ATActivity {

    /**
     * View references filled by bindViews; they stay null until it runs after setContentLayout.
     */
    private ImageView imageView;
    private TextView descriptionText;
    private TextView addressTitle;
    private TextView addressText;
    private TextView openingTimesTitle;
    private TextView openingTimesText;
    private Button routeButton;
    private Button requestButton;

    //venue parsed from the json string passed to this activity
    private VenueDetail venue;

    /**
     * get the binded views for internal usage
     */
    private void bindViews() {
        imageView = (ImageView) findViewById(R.id.view_news_list_image);
        descriptionText = (TextView) findViewById(R.id.activity_location_details_description);
        addressTitle = (TextView) findViewById(R.id.activity_location_details_address_title);
        addressText = (TextView) findViewById(R.id.activity_location_details_address);
        openingTimesTitle = (TextView) findViewById(R.id.activity_location_details_opening_times_title);
        openingTimesText = (TextView) findViewById(R.id.activity_location_details_opening_times);
        routeButton = (Button) findViewById(R.id.activity_location_details_btn_route);
        requestButton = (Button) findViewById(R.id.activity_location_details_btn_request);
    }

    /**
     * Setup the standard toolbar
     */
    private void setupToolbar() {
        // Status bar colouring uses window calls available from Lollipop on; older devices keep
        // the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.app_black));
        }

        // navigationBar comes from ATActivity; the app name set as title here is replaced by the
        // venue name in setupListeners when the venue has one.
        navigationBar.setLogo(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.app_name))
                .setSubtitle(getString(R.string.str_location_subtitle))
                .setTitleColor(ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground))
                .setBarBackground(ColorUtils.getColor(getApplicationContext(), R.color.app_black_background))
                .setSubtitleColor(ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground));

        // The custom back view below closes through finish with the slide-down animation.

        ImageView btnBack = new ImageView(getApplicationContext());
        btnBack.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnBack.setImageResource(R.mipmap.back_button);
        // 16 dp is converted to pixels for the current screen density, so the tap area keeps the
        // same physical size on every device.
        int padding = (int) ScreenUtils.dpToPx(getApplicationContext(), 16);
        btnBack.setPadding(padding, padding, padding, padding);
        navigationBar.addLeftTool(btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Runs right after finish, so the closing screen slides down and the screen
                // beneath gets no entry animation.
                overridePendingTransition(0, R.anim.slide_out_down);
            }
        });
    }

    /**
     * set listeners and apply the data to internal views
     */
    private void setupListeners() {
        //apply the correct fonts
        FontUtils.applyDefaultFontToViews(getApplicationContext(), descriptionText, addressText, openingTimesText);
        FontUtils.applyFontToViews(getApplicationContext(), FontUtils.mediumFont, addressTitle, openingTimesTitle, routeButton, requestButton);

        // A null venue means parsing failed in onCreate, so everything below is skipped, including
        // both click listeners.
        if (venue != null) {
            //load the image and apply it to the view
            if (venue.getLogo() != null && !venue.getLogo().isEmpty()) {
                ImageUtils.loadImageWithPlaceholder(getApplicationContext(), venue.getLogo(), imageView, R.mipmap.img_placeholder);
            } else {
                imageView.setImageResource(R.mipmap.img_placeholder);
            }

            //set the venue name as the title
            if (venue.getName() != null && !venue.getName().isEmpty()) {
                navigationBar.setTitle(venue.getName());
            }

            //set the venue description if available
            if (venue.getDescription() != null && !venue.getDescription().isEmpty()) {
                descriptionText.setText(venue.getDescription());
            }

            //display the email for the venue if available
            if (venue.getEmail() != null && !venue.getEmail().isEmpty()) {
                // The newline is added only when a description was set; without one, the mail line
                // starts the text with no empty line above it.
                if (descriptionText.getText().length() > 0) {
                    descriptionText.append("\n");
                }
                descriptionText.append(getString(R.string.str_location_detail_mail_title) + " " + venue.getEmail());
            }

            //join the country, zip, city and street field to an address
            final String addressLine = AppUtils.joinAddress(venue.getCountry(), venue.getZip(), venue.getCity(), venue.getStreet());
            // When joinAddress yields null or an empty string, the address view keeps its layout
            // text.
            if (addressLine != null && !addressLine.isEmpty()) {
                addressText.setText(addressLine);
            }

            //set the opening hours if available
            if (venue.getOpeningHours() != null && !venue.getOpeningHours().isEmpty()) {
                openingTimesText.setText(venue.getOpeningHours());
            }

            //start listener for the route button
            routeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the maps view only when DeviceUtils.isThrottled returns false.
                    if (!DeviceUtils.isThrottled()) {
                        // The venue's latitude and longitude go into daddr as the destination,
                        // e.g. 48.2 and 16.3 give daddr=48.2,16.3; the system picks an app that
                        // can view the URL.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?daddr=" + venue.getGpsLat() + "," + venue.getGpsLong()));
                        startActivity(intent);
                    }
                }
            });

            //start listener for the booking / request button
            requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DeviceUtils.isThrottled()) {
                        //get the json string of venue and send it to the venue contact form
                        Intent intent = new Intent(getApplicationContext(), ContactFormActivity.class);
                        // The venue goes out under the same extra key this activity reads in
                        // onCreate, as the string its toString returns.
                        intent.putExtra("jsonLocation", venue.toString());
                        startActivity(intent);

                        // The form slides in from the right, while the current screen gets no exit
                        // animation.
                        overridePendingTransition(R.anim.slide_in_right, 0);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //receive the bundled json string and parse it as a venue object
        try {
            // A JSONException is only logged, which leaves venue null; setupListeners checks for
            // that case.
            venue = new VenueDetail(new JSONObject(getIntent().getStringExtra("jsonLocation")));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error(e.getMessage());
        }

        //layout initialization
        setContentLayout(R.layout.activity_location_details);
        // Toolbar and views are set up only after the content layout exists, since findViewById
        // searches that layout.
        setupToolbar();
        bindViews();
        setupListeners();
    }
}
