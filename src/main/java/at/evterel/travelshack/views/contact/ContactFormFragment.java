/*
 * A contact form that sends a name, email and message through DataManager.submitFeedback, with no
 * venue attached. Views and listeners are set up in onViewCreated once the root view exists. The
 * send button validates the three fields on the device and marks each one that fails. Results come
 * back as a FeedbackResultPayload on a background thread, only while the fragment is between
 * onStart and onStop. showFeedbackResult switches to the UI thread and shows a dialog for field
 * errors, a toast for success, or a toast with a message from ErrorMessages.
 */
package at.evterel.travelshack.views.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.travelshack.R;
import at.evterel.travelshack.events.FeedbackResultPayload;
import at.evterel.travelshack.utils.CustomViewUtils;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseFragment;

import de.greenrobot.event.EventBus;

public class ContactFormFragment extends BaseFragment {

    private Button callButton = null;
    private TextView tipsText = null;
    private EditText nameEdit = null;
    private EditText emailEdit = null;
    private EditText messageEdit = null;
    private Button sendButton = null;
    private AlertDialogFragment resultDialog = null;
    /**
     * Created before the listeners so the send action can show it and any result can dismiss it.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.view_contact_form;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The message tells the user feedback is being sent; the dialog stays up until
        // showFeedbackResult dismisses it.
        loadingDialog = new LoadingDialog(getActivity(), getString(R.string.str_sending_feedback));
        bindViews();
        setListeners();
    }

    private void bindViews() {
        callButton = (Button) rootView.findViewById(R.id.view_contact_call_button);
        FontUtils.applyFont(getContext(), callButton, FontUtils.mediumFont);
        tipsText = (TextView) rootView.findViewById(R.id.view_contact_tips);
        FontUtils.applyDefaultFont(getContext(), tipsText);
        nameEdit = (EditText) rootView.findViewById(R.id.view_contact_edittext_name);
        FontUtils.applyDefaultFont(getContext(), nameEdit);
        emailEdit = (EditText) rootView.findViewById(R.id.view_contact_edittext_eamil);
        FontUtils.applyDefaultFont(getContext(), emailEdit);
        messageEdit = (EditText) rootView.findViewById(R.id.view_contact_edittext);
        FontUtils.applyDefaultFont(getContext(), messageEdit);
        sendButton = (Button) rootView.findViewById(R.id.view_contact_send_button);
        FontUtils.applyFont(getContext(), callButton, FontUtils.mediumFont);
    }

    private void setListeners() {

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.str_hotel_phone)));
                startActivity(intent);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All fields are checked before deciding, so every invalid field shows its error
                // together.
                boolean errorOccurs = false;

                String name = nameEdit.getText().toString();
                // Any non-empty name passes, including one of only spaces.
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
                    // "   " counts as blank, and text such as "a@" counts as invalid.
                    if (email.replaceAll(" ", "").equals("")) {
                        emailEdit.setError(getString(R.string.str_edit_blank));
                    } else {
                        emailEdit.setError(getString(R.string.str_edit_invalid_input));
                    }
                }

                String message = messageEdit.getText().toString();
                // The message needs at least 4 characters. Three spaces count as blank, "abc" is
                // invalid, and four spaces pass.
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
                    // The result comes back as a FeedbackResultPayload, which is handled in
                    // showFeedbackResult.
                    DataManager.getInstance().submitFeedback(name, email, message);
                }
            }
        });

        // A single dialog reused for all field-error results, with its title and message filled in
        // per result code.
        resultDialog = CustomViewUtils.create(R.mipmap.ic_launcher, "", "", false, true);
        resultDialog.setPositiveButton(getString(R.string.str_ok), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment) {
                resultDialog.dismiss();
            }
        });
    }

    public void showFeedbackResult(final String res) {
        // Reaches the UI thread through the host activity because the result arrives on a
        // background thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // -60013 to -60016 are field errors shown in the dialog. "0" means the feedback
                // was accepted, and other codes are turned into text by ErrorMessages.
                if (res.equals("-60013")) { // empty name
                    resultDialog.setTitle(getString(R.string.str_error_send_feedback_title)).setMessage("ERROR_NO_NAME");
                    DialogUtils.showDialog(getActivity(), resultDialog, "handleFeedbackResultDialog");
                } else if (res.equals("-60014")) { // empty email
                    resultDialog.setTitle(getString(R.string.str_error_send_feedback_title)).setMessage("ERROR_NO_EMAIL");
                    DialogUtils.showDialog(getActivity(), resultDialog, "handleFeedbackResultDialog");
                } else if (res.equals("-60015")) { // empty text
                    resultDialog.setTitle(getString(R.string.str_error_send_feedback_title)).setMessage("ERROR_NO_MESSAGE");
                    DialogUtils.showDialog(getActivity(), resultDialog, "handleFeedbackResultDialog");
                } else if (res.equals("-60016")) { // invalid email
                    resultDialog.setTitle(getString(R.string.str_error_send_feedback_title)).setMessage(getString(R.string.str_error_send_feedback_wrong_email));
                    DialogUtils.showDialog(getActivity(), resultDialog, "handleFeedbackResultDialog");
                } else if (res.equals("0")) {
                    ToastHelper.showMessage(getContext(), getString(R.string.strFeedbackSubmitted));
                } else {
                    Context context = getContext();
                    String message = ErrorMessages.getErrorMessage(context, res);
                    ToastHelper.showMessageWithIcon(context, message, 2);
                }
            }
        });
    }



    /* event callbacks */

    @Override
    public void onStart() {
        // Registration here, paired with removal in onStop(), limits the results to the time the
        // fragment is in this state.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop; the check avoids unregistering a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * EventBus calls this on a background thread because of its method name. A null payload is
     * ignored.
     */
    public void onEventBackgroundThread(final FeedbackResultPayload payload) {
        LogUtils.error("EventFeedbackSent");
        if (payload != null) {
            showFeedbackResult(payload.tag);
        }
    }
}
