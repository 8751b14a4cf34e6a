/*
 * Lets the user send a contact request about one venue, whose details arrive as JSON in the
 * "jsonLocation" intent extra. onCreate parses that into a VenueDetail, then builds the layout,
 * toolbar and listeners in that order, because the toolbar title and the send action read the
 * venue. Send checks name, email, phone and message on the device, marks each bad field and, only
 * when all pass, shows a loading dialog and calls DataManager.submitFeedbackWithCall with the
 * venue id. The outcome returns as a FeedbackResultPayload on a background thread, between onStart
 * and onStop only. showFeedbackResult moves to the UI thread and maps its code to a dialog or
 * toast.
 */
package at.evterel.travelshack.views.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.activity.ATActivity;
import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.travelshack.R;
import at.evterel.travelshack.events.FeedbackResultPayload;
import at.evterel.travelshack.model.VenueDetail;
import at.evterel.travelshack.utils.CustomViewUtils;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactFormActivity
        extends ATActivity {

    private Button callButton = null;
    private TextView tipsText = null;
    private EditText nameEdit = null;
    private EditText emailEdit = null;
    private EditText phoneEdit;
    private EditText messageEdit = null;
    private CheckBox copyCheckBox;
    private Button sendButton = null;
    private AlertDialogFragment resultDialog = null;
    /**
     * Created in onCreate with a sending message; shown when a valid form is sent and dismissed
     * when any result arrives.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Stays null when the JSON extra cannot be parsed.
     */
    private VenueDetail contactInfo;

    private void bindViews() {
        callButton = (Button) findViewById(R.id.view_contact_call_button);
        tipsText = (TextView) findViewById(R.id.view_contact_tips);
        nameEdit = (EditText) findViewById(R.id.view_contact_edittext_name);
        emailEdit = (EditText) findViewById(R.id.view_contact_edittext_eamil);
        phoneEdit = (EditText) findViewById(R.id.view_contact_edittext_tel);
        messageEdit = (EditText) findViewById(R.id.view_contact_edittext);
        copyCheckBox = (CheckBox) findViewById(R.id.checkBox);
        sendButton = (Button) findViewById(R.id.view_contact_send_button);
    }

    private void setupToolbar() {
        // Setting the status bar color needs API 21, so older devices keep their default bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.app_black));
        }

        int id = R.mipmap.ic_launcher;
        String title = contactInfo.getName() + ": " + getString(R.string.str_contact_request);
        String subtitle = getString(R.string.str_location_subtitle);
        int titleTextColor = ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground);
        int toolbarColor = ColorUtils.getColor(getApplicationContext(), R.color.app_black_background);
        int subtitleTextColor = ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground);
        navigationBar.setLogo(id).setTitle(title).setSubtitle(subtitle).setTitleColor(titleTextColor).setBarBackground(toolbarColor).setSubtitleColor(subtitleTextColor);

        boolean showRightNavigation = false;
        // The flag is fixed at false, so the right-hand tools are always hidden.
        navigationBar.getRightToolsView().setVisibility(showRightNavigation ? View.VISIBLE : View.GONE);

        // A custom back button in the left tools; its padding is 16 dp converted to pixels for the
        // device density.
        ImageView ivLogo = new ImageView(getApplicationContext());
        ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ivLogo.setImageResource(R.mipmap.back_button);

        int padding = (int) ScreenUtils.dpToPx(getApplicationContext(), 16);
        ivLogo.setPadding(padding, padding, padding, padding);
        navigationBar.addLeftTool(ivLogo);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition is set after finish so the closing screen slides down and the one
                // beneath gets no enter animation (0).
                finish();
                overridePendingTransition(0, R.anim.slide_out_down);
            }
        });


    }

    private void setupListeners() {
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.str_hotel_phone)));
                startActivity(intent);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is checked even after one fails, so the user sees all errors at
                // once.
                boolean errorOccurs = false;

                String name = nameEdit.getText().toString();
                // Any non-empty name passes, including one made only of spaces.
                if (name.equals("") || name.length() < 1) {
                    errorOccurs = true;
                    if (name.equals("")) {
                        nameEdit.setError(getString(R.string.str_edit_blank));
                    } else {
                        nameEdit.setError(getString(R.string.str_edit_invalid_input));
                    }
                }

                String email = emailEdit.getText().toString();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    errorOccurs = true;
                    // Spaces are removed only to choose the text. "   " gets the blank error,
                    // while "a@" gets the invalid-input error.
                    if (email.replaceAll(" ", "").equals("")) {
                        emailEdit.setError(getString(R.string.str_edit_blank));
                    } else {
                        emailEdit.setError(getString(R.string.str_edit_invalid_input));
                    }
                }

                String phone = phoneEdit.getText().toString();
                // Patterns.PHONE accepts digits with common separators such as spaces, dashes,
                // dots, parentheses and a leading plus.
                if (!Patterns.PHONE.matcher(phone).matches()) {
                    errorOccurs = true;
                    if (phone.replaceAll(" ", "").equals("")) {
                        phoneEdit.setError(getString(R.string.str_edit_blank));
                    } else {
                        phoneEdit.setError(getString(R.string.str_edit_invalid_input));
                    }
                }

                String message = messageEdit.getText().toString();
                // The message needs at least 4 characters. "abc" is invalid, three spaces count as
                // blank, and four spaces pass.
                if (message.equals("") || message.length() < 4) {
                    errorOccurs = true;
                    if (message.replaceAll(" ", "").equals("")) {
                        messageEdit.setError(getString(R.string.str_edit_blank));
                    } else {
                        messageEdit.setError(getString(R.string.str_edit_invalid_input));
                    }
                }

                if (!errorOccurs) {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    // The request is sent only when the venue id has a non-space character.
                    if (!contactInfo.getId().replaceAll(" ", "").equals("")) {
                        DataManager.getInstance().submitFeedbackWithCall(name, email, message, copyCheckBox.isChecked(), phone, contactInfo.getId());
                    }
                }
            }
        });

        // One dialog is built here and reused for every error result, with its title and message
        // set per code.
        resultDialog = CustomViewUtils.create(R.mipmap.ic_launcher, "", "", false, true);
        resultDialog.setPositiveButton(getString(R.string.str_ok), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment) {
                resultDialog.dismiss();
            }
        });
    }

    public void showFeedbackResult(final String res) {
        // The event handler calls this from a background thread, so the dialog and toast work is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // -60013 to -60016 are field errors from the server and get a dialog. "0" is
                // success and gets a plain toast. Any other code is turned into text by
                // ErrorMessages and shown as a toast.
                if (res.equals("-60013")) { // empty name
                    resultDialog.setTitle(getString(R.string.str_error_send_feedback_title)).setMessage("ERROR_NO_NAME");
                    DialogUtils.showDialog(ContactFormActivity.this, resultDialog, "handleFeedbackResultDialog");
                } else if (res.equals("-60014")) { // empty email
                    resultDialog.setTitle(getString(R.string.str_error_send_feedback_title)).setMessage("ERROR_NO_EMAIL");
                    DialogUtils.showDialog(ContactFormActivity.this, resultDialog, "handleFeedbackResultDialog");
                } else if (res.equals("-60015")) { // empty text
                    resultDialog.setTitle(getString(R.string.str_error_send_feedback_title)).setMessage("ERROR_NO_MESSAGE");
                    DialogUtils.showDialog(ContactFormActivity.this, resultDialog, "handleFeedbackResultDialog");
                } else if (res.equals("-60016")) { // invalid email
                    resultDialog.setTitle(getString(R.string.str_error_send_feedback_title)).setMessage(getString(R.string.str_error_send_feedback_wrong_email));
                    DialogUtils.showDialog(ContactFormActivity.this, resultDialog, "handleFeedbackResultDialog");
                } else if (res.equals("0")) {
                    ToastHelper.showMessage(ContactFormActivity.this, getString(R.string.strFeedbackSubmitted));
                } else {
                    Context context = ContactFormActivity.this;
                    String message = ErrorMessages.getErrorMessage(context, res);
                    ToastHelper.showMessageWithIcon(context, message, 2);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be a JSON object string. A parse failure is only logged, and the screen
        // is still built.
        String jsonLocation = getIntent().getStringExtra("jsonLocation");
        try {
            contactInfo = new VenueDetail(new JSONObject(jsonLocation));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error(e.getMessage());
        }


        setContentLayout(R.layout.view_contact_form_extended);
        loadingDialog = new LoadingDialog(this, getString(R.string.str_sending_feedback));
        bindViews();
        setupToolbar();
        setupListeners();
        LogUtils.error("waaat");
    }

    /* event callbacks */

    public void onEventBackgroundThread(final FeedbackResultPayload payload) {
        // EventBus delivers this on a background thread because of the method name. A null payload
        // is ignored.
        LogUtils.error("EventFeedbackSent");
        if (payload != null) {
            showFeedbackResult(payload.tag);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started. Results posted while the activity is stopped are not
        // delivered to it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop matches the registration in onStart, and the check
        // avoids an error when not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
}
