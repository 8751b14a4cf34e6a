/*
 * Profile screen for the logged-in user. It shows the name, email and birthday held in UserSession
 * and offers dialogs to change the name, to change the email in two steps with a code, to change
 * the password, and to log out. Each dialog checks its input locally, closes, shows the shared
 * progress dialog and makes one DataManager request. The reply comes back as an EventBus payload
 * on the main thread, where the handler hides the progress and either refreshes a view from
 * UserSession or toasts the error mapped from the tag. onCreate must create progressHelper and
 * bind the views before setupToolbar uses them, and payloads are only received between onStart and
 * onStop.
 */
package at.evterel.travelshack.views.user;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import at.evterel.atlibrary.utils.DateUtils;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.travelshack.R;
import at.evterel.travelshack.events.ItemPayload;
import at.evterel.travelshack.events.ChangeEmailResultPayload;
import at.evterel.travelshack.events.BasicTagPayload;
import at.evterel.travelshack.events.UpdateUserResultPayload;
import at.evterel.travelshack.events.CuePayload;
import at.evterel.travelshack.utils.AppConstants;
import at.evterel.travelshack.utils.CustomViewUtils;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;

public class UserProfileActivity extends BaseActivity {

    /**
     * These are filled by bindViews, which onCreate calls before setupToolbar reads or wires them.
     * The click listeners are attached only in setupToolbar and only for a logged-in user.
     */
    private TextView nameButton, emailButton, birthdayText, changePwdButton, logoutButton;

    /**
     * Assigned once in onCreate and never replaced, so every dialog flow shares this single
     * loading dialog.
     */
    private LoadingDialog progressHelper = null;

    /**
     * Does nothing while progressHelper is null. The isShowing checks stop a second show or
     * dismiss when calls repeat.
     */
    private void showProgress(boolean show){
        if(progressHelper != null){
            if(show){
                if(!progressHelper.isShowing()) progressHelper.show();
            }else {
                if(progressHelper.isShowing()) progressHelper.dismiss();
            }
        }
    }

    /**
     * The default font is applied to all five views in one call after they are found. The IDs come
     * from the activity_user_profile layout that getLayoutResId returns.
     */
    private void bindViews(){

        nameButton = (TextView)findViewById(R.id.activity_user_profile_name_btn);

        emailButton = (TextView)findViewById(R.id.activity_user_profile_email_btn);
        birthdayText = (TextView)findViewById(R.id.activity_user_profile_birthday_text);
        changePwdButton = (TextView)findViewById(R.id.activity_user_profile_change_pwd_btn);
        logoutButton = (TextView)findViewById(R.id.activity_user_profile_logout_btn);

        FontUtils.applyDefaultFontToViews(getApplicationContext(), nameButton, emailButton, birthdayText, changePwdButton, logoutButton);
    }

    /**
     * The confirm button dismisses the dialog, clears every value in UserSession and then asks
     * DataManager to load the menu. The screen is not closed here. That happens in the ItemPayload
     * handler when a successful payload with an item arrives.
     */
    private void showLogoutDialog(){
        final AlertDialogFragment dialog = CustomViewUtils.create(0, getString(R.string.str_dialog_logout_title), getString(R.string.str_dialog_logout_message), true, false);
        dialog.setNegativeButton(getString(R.string.str_cancel), new AlertDialogFragment.OnNegativeClickListener() {
            @Override
            public void onClick(final DialogFragment dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.str_logout), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogInterface) {
                dialogInterface.dismiss();
                // Clearing comes first, so the menu is requested after the session data is already
                // gone.
                UserSession.getInstance().clearAll();
                DataManager.getInstance().loadMenu();
            }
        });
        DialogUtils.showDialog(this, dialog , "logoutDialog");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_profile;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_my_profile);
    }

    /**
     * Every displayed value is read from UserSession. If no user is logged in, closeScreen is
     * called and no listeners are set, so the screen offers no actions.
     */
    public void setupToolbar(){

        if(UserSession.getInstance().isLoggedIn()) {
            nameButton.setText(UserSession.getInstance().getFirstName() + " " + UserSession.getInstance().getLastName());
            emailButton.setText(UserSession.getInstance().getEmail());
            String birthday = UserSession.getInstance().getBirthday();
            // The birthday is reformatted only when the default language is "de". For example,
            // "1990-04-05" becomes "05.04.1990", and other languages show the stored string
            // unchanged.
            if(AppConstants.defaultLanguage.equals("de")) birthday = DateUtils.reformatDate(birthday, "yyyy-MM-dd", "dd.MM.yyyy");
            birthdayText.setText(birthday);

            nameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.error("activityUserProfileNameBtn clicked!!!");
                    // Every profile button ignores the tap while DeviceUtils.isThrottled() returns
                    // true. During that window no dialog opens.
                    if (!DeviceUtils.isThrottled()) {
                        showChangeNameDialog();
                    }
                }
            });
            emailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        showChangeEmailDialog();
                    }
                }
            });
            changePwdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        showChangePasswordDialog();
                    }
                }
            });
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtils.isThrottled()) {
                        showLogoutDialog();
                    }
                }
            });
        }else {
            closeScreen();
        }
    }

    /**
     * Both fields are prefilled from UserSession when a user is logged in, otherwise they start
     * empty. The Change button validates the first name, then the last name, and reports only the
     * first failure it finds.
     */
    public void showChangeNameDialog(){
        LogUtils.error("showChangeNameDialog!!!");
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.profile_change_user_name_dialog_view, null, false);
        FontUtils.applyDefaultFont(getApplicationContext(), dialogView);
        final EditText firstNameEdit = (EditText)dialogView.findViewById(R.id.change_user_name_dialog_first_name_edit);
        final EditText lastNameEdit = (EditText)dialogView.findViewById(R.id.change_user_name_dialog_last_name_edit);

        if(UserSession.getInstance().isLoggedIn()){
            firstNameEdit.setText(UserSession.getInstance().getFirstName());
            lastNameEdit.setText(UserSession.getInstance().getLastName());
        }

        final AlertDialogFragment dialog = CustomViewUtils.createWithView(0, getString(R.string.str_change_name), dialogView, false, true);
        dialog.setNegativeButtonColor(ContextCompat.getColor(getApplicationContext(),R.color.LIGHT_GRAY_DEEP));
        dialog.setNegativeButton(getString(R.string.str_cancel), new AlertDialogFragment.OnNegativeClickListener() {
            @Override
            public void onClick(final DialogFragment dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.str_change), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogInterface) {
                if(!DeviceUtils.isThrottled()) {
                    String firstName = firstNameEdit.getText().toString();
                    // Spaces are stripped before checking, so a name must keep at least one other
                    // character and must not read "null" in any case. For example, "   " becomes
                    // "" and is refused, " Null " becomes "null" and is refused, and "Ann" passes.
                    // The name sent to the server is the original text, with its spaces kept.
                    if(firstName.replaceAll(" ","").length()<1 || firstName.replaceAll(" ", "").toLowerCase().equals("null")){
                        ToastHelper.showMessageWithIcon(getApplicationContext(), getString(R.string.str_login_at_least_1_name), 2);
                    }else {
                        String lastName = lastNameEdit.getText().toString();
                        // The last name gets the same rule and the same message, so the user
                        // cannot tell from the toast which field failed.
                        if(lastName.replaceAll(" ","").length()<1 || lastName.replaceAll(" ", "").toLowerCase().equals("null")){
                            ToastHelper.showMessageWithIcon(getApplicationContext(), getString(R.string.str_login_at_least_1_name), 2);
                        }else {
                            dialogInterface.dismiss();
                            showProgress(true);
                            // The dialog closes only after both names pass. On an error the dialog
                            // stays open with the typed text. The result arrives as a
                            // UpdateUserResultPayload.
                            DataManager.getInstance().updateUser(firstName, lastName);
                        }
                    }
                }
            }
        });
        DialogUtils.showDialog(this, dialog, "changeNameDialog");
    }

    /**
     * First step of the email change. The field starts with the current session email, and Send
     * requests a change code for the entered address. The has-code link skips the request and goes
     * straight to the code dialog for a user who already holds a code.
     */
    public void showChangeEmailDialog(){
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.profile_request_change_email_code_dialog_view, (ViewGroup)null, false);
        FontUtils.applyDefaultFont(getApplicationContext(), dialogView);
        final EditText emailEdit = (EditText)dialogView.findViewById(R.id.change_user_email_dialog_email_edit);
        final TextView hasCodeButton = (TextView)dialogView.findViewById(R.id.change_user_email_dialog_has_code_btn);
        emailEdit.setText(UserSession.getInstance().getEmail());

        final AlertDialogFragment dialog = CustomViewUtils.createWithView(0, getString(R.string.str_change_email), dialogView, false, true);
        dialog.setNegativeButtonColor(ContextCompat.getColor(getApplicationContext(),R.color.LIGHT_GRAY_DEEP));
        dialog.setNegativeButton(getString(R.string.str_cancel), new AlertDialogFragment.OnNegativeClickListener() {
            @Override
            public void onClick(final DialogFragment dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.str_send), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogInterface) {
                if(!DeviceUtils.isThrottled()) {
                    final String email = emailEdit.getText().toString();

                    // The email must match the Android email pattern before a change code is
                    // requested. A CuePayload with tag "0" then opens the code dialog.
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        ToastHelper.showMessageWithIcon(getApplicationContext(), getString(R.string.str_edit_invalid_email_input), 2);
                    } else {
                        //request a change code for the new email
                        dialogInterface.dismiss();
                        showProgress(true);
                        DataManager.getInstance().requestEmailChangeToken(email);
                    }
                }
            }
        });
        hasCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !DeviceUtils.isThrottled() ){
                    // Dismissing before opening the code dialog keeps the two email dialogs from
                    // being shown together.
                    dialog.dismiss();
                    showEmailCodeDialog();
                }
            }
        });
        DialogUtils.showDialog(this, dialog, "requestChangeEmailCodeDialog");

    }

    /**
     * Second step of the email change. Nothing from the first dialog is passed in, so the new
     * email is typed again beside the code. Both are sent to changeEmail, and the reply is handled
     * by the ChangeEmailResultPayload handler.
     */
    public void showEmailCodeDialog(){

        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.profile_change_email_dialog_view, (ViewGroup)null, false);
        FontUtils.applyDefaultFont(getApplicationContext(), dialogView);
        final EditText codeEdit = (EditText)dialogView.findViewById(R.id.change_email_dialog_code_edit);
        final EditText emailEdit = (EditText)dialogView.findViewById(R.id.change_email_dialog_email_edit);

        final AlertDialogFragment dialog = CustomViewUtils.createWithView(0, getString(R.string.str_change_email), dialogView, false, true);
        dialog.setNegativeButton(getString(R.string.str_cancel), new AlertDialogFragment.OnNegativeClickListener() {
           @Override
           public void onClick(final DialogFragment dialogInterface) {
               dialogInterface.dismiss();
           }
        });
        dialog.setPositiveButton(getString(R.string.str_change), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogInterface) {
                if(!DeviceUtils.isThrottled()) {
                    final String email = emailEdit.getText().toString();
                    final String code = codeEdit.getText().toString();
                    // The email is validated before the code, so a bad address is reported even
                    // when the code is also wrong.
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        ToastHelper.showMessageWithIcon(getApplicationContext(), getString(R.string.str_edit_invalid_email_input), 2);
                    } else if (TextUtils.isEmpty(code) || code.replaceAll(" ", "").length() != 9) {
                        ToastHelper.showMessageWithIcon(getApplicationContext(), getString(R.string.str_security_code_invalid), 2);
                    } else {
                        //send validate code
                        dialogInterface.dismiss();
                        showProgress(true);
                        DataManager.getInstance().changeEmail(code, email);
                    }
                }
            }
        });

        DialogUtils.showDialog(this, dialog, "resetEmailDialog");
    }

    /**
     * The password dialog has three fields: the old password, the new one and its confirmation.
     * Checks run in order: old password rule, new password rule, new differs from old, then
     * confirmation matches. Only the first failure is shown.
     */
    public void showChangePasswordDialog(){

        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.profile_change_pwd_dialog_view, (ViewGroup)null, false);
        FontUtils.applyDefaultFont(getApplicationContext(), dialogView);
        final EditText oldPwdEdit = (EditText)dialogView.findViewById(R.id.change_pwd_dialog_old_pwd_edit);
        final EditText pwdEdit = (EditText)dialogView.findViewById(R.id.change_pwd_dialog_pwd_edit);
        final EditText confirmEdit = (EditText)dialogView.findViewById(R.id.change_pwd_dialog_pwd_confirm_edit);

        final AlertDialogFragment dialog = CustomViewUtils.createWithView(0, getString(R.string.str_change_pwd), dialogView, false, true);
        dialog.setNegativeButton(getString(R.string.str_cancel), new AlertDialogFragment.OnNegativeClickListener() {
            @Override
            public void onClick(final DialogFragment dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.str_change), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogInterface) {
                if(!DeviceUtils.isThrottled()) {
                    final String oldPassword = oldPwdEdit.getText().toString();
                    final String newPassword = pwdEdit.getText().toString();
                    final String confirmPassword = confirmEdit.getText().toString();
                    // The contains(" ") test refuses any password with a space, so the rule
                    // amounts to at least 6 characters and no spaces. For example, "abc de" is
                    // refused for its space, "abc12" is refused for its length, and "abc123"
                    // passes.
                    if (TextUtils.isEmpty(oldPassword) || oldPassword.replaceAll(" ", "").length() < 6 || oldPassword.contains(" ")) {
                        ToastHelper.showMessageResWithIcon(getApplicationContext(), R.string.str_login_at_least_6_pwd, 2);
                    } else if (TextUtils.isEmpty(newPassword) || newPassword.replaceAll(" ", "").length() < 6 || newPassword.contains(" ")) {
                        ToastHelper.showMessageResWithIcon(getApplicationContext(), R.string.str_login_at_least_6_pwd, 2);
                    } else {

                        // This is reached only after both passwords meet the length rule. An
                        // unchanged password is refused before the confirmation is looked at.
                        if (newPassword.equals(oldPassword)) {
                            ToastHelper.showMessageResWithIcon(getApplicationContext(), R.string.str_settings_change_pwd_same_old, 2);
                        } else if (TextUtils.isEmpty(confirmPassword) || !newPassword.equals(confirmPassword)) {
                            //confirm not match
                            ToastHelper.showMessageResWithIcon(getApplicationContext(), R.string.str_register_password_not_match, 2);
                        } else {
                            //send change pwd
                            dialogInterface.dismiss();
                            showProgress(true);
                            // The dialog is already gone when the request starts. Any error is
                            // shown as a toast by a payload handler, and the user must reopen the
                            // dialog to try again.
                            DataManager.getInstance().changePassword(oldPassword, newPassword);
                        }
                    }
                }
            }
        });

        DialogUtils.showDialog(this, dialog, "changePwdDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading dialog is created before setupToolbar so that showProgress works in every
        // later flow. The navigation bar's right tools view, which comes from the base class, is
        // hidden on this screen.
        progressHelper = new LoadingDialog(this);
        navigationBar.getRightToolsView().setVisibility(View.GONE);
        bindViews();
        setupToolbar();
    }

    /**
     * On success the email is re-read from UserSession rather than taken from the dialog, so the
     * button shows whatever the session now holds. Other tags become an error toast.
     */
    public void onEventMainThread(final ChangeEmailResultPayload payload){
        showProgress(false);
        if(payload.tag.equals("0")){
            emailButton.setText(UserSession.getInstance().getEmail());
            ToastHelper.showMessageRes(getApplicationContext(), R.string.str_email_reset_success);
        }else {
            String message = ErrorMessages.getErrorMessage(getApplicationContext(), payload.tag);
            ToastHelper.showMessageWithIcon(getApplicationContext(), message, 2);
        }
    }

    /**
     * Any BasicTagPayload received while registered ends the progress dialog. Tag "0" shows the
     * password-reset success text.
     */
    public void onEventMainThread(final BasicTagPayload payload){
        showProgress(false);
        if(payload.tag.equals("0")){
            ToastHelper.showMessageRes(getApplicationContext(), R.string.str_pwd_forget_reset_success);
        }else {
            String message = ErrorMessages.getErrorMessage(getApplicationContext(), payload.tag);
            ToastHelper.showMessageWithIcon(getApplicationContext(), message, 2);
        }
    }

    /**
     * On success both names are re-read from UserSession and joined with one space, in the same
     * format setupToolbar uses.
     */
    public void onEventMainThread(final UpdateUserResultPayload payload){
        showProgress(false);
        if(payload.tag.equals("0")){
            nameButton.setText(UserSession.getInstance().getFirstName() + " " + UserSession.getInstance().getLastName());
        }else {
            String message = ErrorMessages.getErrorMessage(getApplicationContext(), payload.tag);
            ToastHelper.showMessageWithIcon(getApplicationContext(), message, 2);
        }
    }

    /**
     * A successful change-code request opens the code dialog, so the user can enter the code that
     * was just requested. A failure leaves the user on the profile with an error toast.
     */
    public void onEventMainThread(final CuePayload payload){
        showProgress(false);
        if(payload.tag.equals("0")){
            showEmailCodeDialog();
        }else {
            String message = ErrorMessages.getErrorMessage(getApplicationContext(), payload.tag);
            ToastHelper.showMessageWithIcon(getApplicationContext(), message, 2);
        }
    }

    /**
     * Unlike the other handlers, this one leaves the progress dialog alone and does nothing for
     * other tags. Only tag "0" with a non-null item shows the logout message and closes the
     * screen.
     */
    public void onEventMainThread(final ItemPayload payload){
        if(payload != null){
            if(payload.tag.equals("0")){
                if(payload.item != null){
                    ToastHelper.showMessage(getApplicationContext(), getString(R.string.str_logout_msg));
                    closeScreen();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens here rather than in onCreate, so payloads reach this screen only
        // while it is started. The guard avoids registering twice when the activity restarts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means payloads posted while the screen is stopped,
        // including late replies to requests made here, are not delivered to this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
}
