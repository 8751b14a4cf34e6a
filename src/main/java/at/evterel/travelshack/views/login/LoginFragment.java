/*
 * Login screen that checks the email and password on the device, passes them to DataManager and
 * then waits for EventBus results. Two dialogs handle password recovery. The forgot dialog
 * requests a reset and can jump straight to the reset dialog, which sends the code, the email and
 * a new password. The email field is shared state: it carries the typed address from the login
 * form into the forgot dialog and on into the reset dialog. Each request shows the loading dialog,
 * and each onEventMainThread handler hides it and treats tag "0" as success; the handlers receive
 * events only between onStart and onStop.
 */
package at.evterel.travelshack.views.login;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.travelshack.R;
import at.evterel.travelshack.events.ItemPayload;
import at.evterel.travelshack.events.PlainTagPayload;
import at.evterel.travelshack.events.SignalPayload;
import at.evterel.travelshack.events.TagMessagePayload;
import at.evterel.travelshack.utils.CustomViewUtils;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseFragment;

import de.greenrobot.event.EventBus;

/**
 * Login Fragment
 */
public class LoginFragment extends BaseFragment {
    private ImageView logoView;
    private EditText emailEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private Button forgetPwdButton;
    private Button registerButton;

    /**
     * Created in onViewCreated; while it is still null, showLoading does nothing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the last address read from any email box on this screen or its dialogs, and prefills
     * the next dialog. It starts empty, so nothing is prefilled before the user types.
     */
    private String email = "";

    /**
     * Showing a dialog that is already shown, or dismissing a hidden one, is skipped, so repeated
     * requests or repeated result events do not stack dialogs.
     */
    private void showLoading(boolean show){
        if(loadingDialog != null){
            if(show){
                if(!loadingDialog.isShowing()) loadingDialog.show();
            }else {
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        }
    }

    private void bindViews(){
        logoView = (ImageView) rootView.findViewById(R.id.activity_login_register_logo);
        emailEdit = (EditText) rootView.findViewById(R.id.activity_login_register_login_email);
        passwordEdit = (EditText) rootView.findViewById(R.id.activity_login_register_login_pwd);
        loginButton = (Button) rootView.findViewById(R.id.activity_login_register_login_btn);
        forgetPwdButton = (Button) rootView.findViewById(R.id.activity_login_register_login_pwd_forget);
        registerButton = (Button) rootView.findViewById(R.id.activity_login_register_login_register_btn);
    }

    private void setListeners(){
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isThrottled()) return;

                // Stored in the field before validation, so the forgot dialog can prefill it later
                // even if the checks below reject this login.
                email = emailEdit.getText().toString();
                String pwd = passwordEdit.getText().toString();

                if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    ToastHelper.showMessageWithIcon(getContext(), getString(R.string.str_edit_invalid_email_input), 2);
                    return;
                }
                // The password needs at least 6 non-space characters and no spaces at all:
                // "abcdef" passes; "abc def" fails the space check although its stripped length is
                // 6; "abcde" fails the length check.
                if(TextUtils.isEmpty(pwd) || pwd.replaceAll(" ","").length() < 6 || pwd.contains(" ")) {
                    ToastHelper.showMessageWithIcon(getContext(), getString(R.string.str_login_at_least_6_pwd), 2);
                    return;
                }

                // The loading dialog stays up until one of the result handlers below hides it.
                showLoading(true);
                DataManager.getInstance().login(email, pwd);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isThrottled()) return;

                ((LoginRegisterActivity)getActivity()).showRegisterFragment();
            }
        });

        forgetPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isThrottled()) return;

                // Captures whatever is typed, even an invalid address, so the forgot dialog opens
                // prefilled with it.
                email = emailEdit.getText().toString();
                showForgetPwdDialog();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built before the listeners are attached, so every click path that calls showLoading
        // finds a dialog.
        loadingDialog = new LoadingDialog(getActivity());

        bindViews();
        setListeners();
    }

    /**
     * Builds the forgot-password dialog. The local emailEdit shadows the fragment's field, so
     * inside this method and its listeners it means the dialog's own box. Send checks the address
     * and requests a reset; the has-code link goes straight to the reset dialog with the typed
     * address.
     */
    public void showForgetPwdDialog(){
        final View customView = LayoutInflater.from(getContext()).inflate(R.layout.login_forget_pwd_dialog_view, (ViewGroup) rootView, false);
        FontUtils.applyDefaultFont(getContext(), customView);

        final EditText emailEdit = (EditText) customView.findViewById(R.id.login_forget_pwd_dialog_email_edit);
        final TextView hasCodeButton = (TextView) customView.findViewById(R.id.login_forget_pwd_dialog_has_code_btn);

        // Prefills only when an address was captured earlier.
        if(!TextUtils.isEmpty(email)) emailEdit.setText(email);

        final AlertDialogFragment dialog = CustomViewUtils.createWithView(0, getString(R.string.str_reset_pwd),
                customView, false, true);
        dialog.setNegativeButtonColor(ContextCompat.getColor(getContext(), R.color.LIGHT_GRAY_DEEP));
        dialog.setNegativeButton(getString(R.string.str_cancel), new AlertDialogFragment.OnNegativeClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.str_send), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment) {
                if (DeviceUtils.isThrottled()) return;

                // Written before the check, so even a rejected entry is what the reset dialog
                // prefills later.
                email = emailEdit.getText().toString();

                if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    ToastHelper.showMessageWithIcon(getContext(), LoginFragment.this.getString(R.string.str_edit_invalid_email_input), 2);
                    return;
                }

                // The dialog closes only after the address passes, so an invalid entry stays open
                // for correction.
                dialogFragment.dismiss();

                showLoading(true);
                DataManager.getInstance().requestPasswordReset(email);
            }
        });
        hasCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isThrottled()) return;

                // Dismissing before opening the next dialog keeps only one of the two on screen;
                // the address reaches the reset dialog through the email field.
                email = emailEdit.getText().toString();
                dialog.dismiss();
                showResetPwdDialog();
            }
        });

        DialogUtils.showDialog(getActivity(), dialog, "pwdForgetDialog");
    }

    /**
     * Builds the reset dialog, which sends the received code with a new password. As in the forgot
     * dialog, the local emailEdit shadows the fragment's field.
     */
    public void showResetPwdDialog(){
        final View customView = LayoutInflater.from(getContext()).inflate(R.layout.login_reset_pwd_dialog_view, (ViewGroup) rootView, false);
        FontUtils.applyDefaultFont(getContext(), customView);

        final EditText emailEdit = (EditText) customView.findViewById(R.id.login_reset_pwd_dialog_email_edit);
        final EditText codeEdit = (EditText) customView.findViewById(R.id.login_reset_pwd_dialog_code_edit);
        final EditText pwdEdit = (EditText) customView.findViewById(R.id.login_reset_pwd_dialog_pwd_edit);
        final EditText pwdConfirmEdit = (EditText) customView.findViewById(R.id.login_reset_pwd_dialog_pwd_confirm_edit);

        if(!TextUtils.isEmpty(email)) emailEdit.setText(email);

        final AlertDialogFragment dialog = CustomViewUtils.createWithView(0, getString(R.string.str_reset_pwd),
                customView, false, true);
        dialog.setNegativeButton(getString(R.string.str_cancel), new AlertDialogFragment.OnNegativeClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.str_send), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment) {
                if (DeviceUtils.isThrottled()) return;

                email = emailEdit.getText().toString();
                String code = codeEdit.getText().toString();
                String newPwd = pwdEdit.getText().toString();
                String confirmPwd = pwdConfirmEdit.getText().toString();

                if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    ToastHelper.showMessageWithIcon(getContext(), LoginFragment.this.getString(R.string.str_edit_invalid_email_input), 2);
                    return;
                }
                // The code must be exactly 9 characters once spaces are removed: "123 456 789"
                // passes and "12345678" fails. The code is still sent as typed, spaces included.
                if(TextUtils.isEmpty(code) || code.replaceAll(" ","").length() != 9){
                    ToastHelper.showMessageWithIcon(getContext(), LoginFragment.this.getString(R.string.str_security_code_invalid), 2);
                    return;
                }
                // Here spaces inside the new password are allowed; only the count of non-space
                // characters must reach 6.
                if(TextUtils.isEmpty(newPwd) || newPwd.replaceAll(" ","").length() < 6) {
                    ToastHelper.showMessageWithIcon(getContext(), LoginFragment.this.getString(R.string.str_login_at_least_6_pwd), 2);
                    return;
                }
                // The comparison is exact, so "secret1" against "secret1 " is rejected.
                if(TextUtils.isEmpty(confirmPwd) || !newPwd.equals(confirmPwd)){
                    ToastHelper.showMessageWithIcon(getContext(), LoginFragment.this.getString(R.string.str_register_password_not_match), 2);
                    return;
                }

                // The dialog closes only after every check passes; a failed check keeps the user's
                // entries.
                dialogFragment.dismiss();

                showLoading(true);

                DataManager.getInstance().resetPassword(code, email, newPwd);
            }
        });

        DialogUtils.showDialog(getActivity(), dialog, "resetPwdDialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        // This check prevents a second registration when onStart() runs again for the same
        // instance. onStop() removes the registration with the matching check.
        if ( !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop mirrors onStart, so a stopped fragment, such as one
        // replaced by RegisterFragment, gets no results.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Event: TagMessagePayload
     */
    public void onEventMainThread(TagMessagePayload event){
        // EventBus calls this on the main thread because of the method name. Tag "0" shows the
        // reset-success toast; any other tag becomes a readable message through ErrorMessages.
        showLoading(false);
        if(event.tag.equals("0")) {
            ToastHelper.showMessageRes(getContext(), R.string.str_pwd_forget_reset_success);
        } else {
            String errorMsg = ErrorMessages.getErrorMessage(getContext(), event.tag);
            ToastHelper.showMessageWithIcon(getContext(), errorMsg, 2);
        }
    }

    /**
     * Event: PlainTagPayload
     */
    public void onEventMainThread(PlainTagPayload event){
        showLoading(false);
        if(event.tag.equals("0")) {
            // The reset dialog opens for code entry, prefilled from the email field that the
            // forgot dialog last set.
            showResetPwdDialog();
        } else {
            String errorMsg = ErrorMessages.getErrorMessage(getContext(), event.tag);
            ToastHelper.showMessageWithIcon(getContext(), errorMsg, 2);
        }
    }

    /**
     * Event: SignalPayload
     */
    public void onEventMainThread(SignalPayload event){
        showLoading(false);
        if(event.tag.equals("0")) {
            // On success, loading continues with loadMenu. The loading dialog is already
            // hidden at this point, so nothing is shown during that call.
            DataManager.getInstance().loadMenu();
        } else {
            String errorMsg = ErrorMessages.getErrorMessage(getContext(), event.tag);
            ToastHelper.showMessageWithIcon(getContext(), errorMsg, 2);
        }
    }

    /**
     * Event: ItemPayload
     */
    public void onEventMainThread(ItemPayload item) {
        //Safety Check
        if(item == null) return;
        // Only a successful ItemPayload with a non-null item finishes; failures are ignored here
        // without a message. The cast assumes the host is LoginRegisterActivity, whose
        // onRegisterSuccess closes with RESULT_OK.
        if(!item.tag.equals("0") || item.item == null) return;

        ((LoginRegisterActivity)getActivity()).onRegisterSuccess();
    }
}
