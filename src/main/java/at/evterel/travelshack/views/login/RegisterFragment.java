/*
 * Registration screen that collects first and last name, birthday, email and password, checks them
 * on the device and sends them through DataManager.register. The birthday comes only from a date
 * picker, which rejects future dates and stores a yyyy-MM-dd string; the shown text may use the
 * German layout. validateInput copies the form into fields that the register click then sends, so
 * it must run first. Results arrive through EventBus while the fragment is started: tag "0" on
 * SimpleTagPayload triggers loadMenu, and a successful ItemPayload closes the host activity.
 */
package at.evterel.travelshack.views.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.evterel.atlibrary.utils.DateUtils;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.view.dialog.datetimepicker.date.DatePickerFragment;
import at.evterel.travelshack.R;
import at.evterel.travelshack.events.ItemPayload;
import at.evterel.travelshack.events.SimpleTagPayload;
import at.evterel.travelshack.utils.AppConstants;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseFragment;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

/**
 * Register Fragment
 */
public class RegisterFragment extends BaseFragment {
    private TextView tipsView;
    private TextView subTipsView;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private TextView birthdayView;
    private TextView birthdayTipsView;
    private EditText emailEdit;
    private EditText pwdEdit;
    private EditText confirmPwdEdit;
    private Button registerButton;

    /**
     * Created in onViewCreated; before that it is null, and showLoading does nothing.
     */
    private LoadingDialog loadingDialog;
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    /**
     * Set only by the date picker, never typed. It stays empty until a date is chosen, which
     * validateInput reports as a missing birthday.
     */
    private String birthday = "";
    private String password = "";

    /**
     * Built once in setListeners and reused for every tap on the birthday field.
     */
    private DatePickerFragment datePicker;

    private void showLoading(boolean show){
        if(loadingDialog != null){
            if(show){
                if(!loadingDialog.isShowing()) loadingDialog.show();
            }else {
                if(loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        }
    }

    private void setupDatePicker(){
        // Today's values are captured when the picker is built, so the future-date check compares
        // against the day of setup, not the day of picking.
        final Calendar current = Calendar.getInstance();
        final int curYear = current.get(Calendar.YEAR);
        final int curMonth = current.get(Calendar.MONTH);
        final int curDay = current.get(Calendar.DATE);

        datePicker = DatePickerFragment.newInstance(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), false, false, new DatePickerFragment.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerFragment view, int year, int monthOfYear, int dayOfMonth) {
                LogUtils.info("birthday:" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                // Compares year, then month, then day. With today as day 15 of the current month,
                // day 16 is rejected, day 15 is accepted, and any day of an earlier month is
                // accepted.
                if(year > curYear){
                    ToastHelper.showMessageWithIcon(getContext(), RegisterFragment.this.getString(R.string.str_birthday_in_future), 2);
                    return;
                }

                if(year == curYear){
                    if(monthOfYear > curMonth){
                        ToastHelper.showMessageWithIcon(getContext(), RegisterFragment.this.getString(R.string.str_birthday_in_future), 2);
                        return;
                    }else if(monthOfYear == curMonth){
                        if(dayOfMonth > curDay){
                            ToastHelper.showMessageWithIcon(getContext(), RegisterFragment.this.getString(R.string.str_birthday_in_future), 2);
                            return;
                        }
                    }
                }

                // monthOfYear is zero-based, so 1 is added before zero-padding: monthOfYear 2 and
                // dayOfMonth 5 give "03" and "05", and birthday becomes the year followed by
                // "-03-05".
                String month = String.valueOf(monthOfYear+1).length() == 1 ? "0" + String.valueOf(monthOfYear+1) : String.valueOf(monthOfYear+1);
                String day = String.valueOf(dayOfMonth).length() == 1 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);
                birthday = year + "-" + month + "-" + day;

                // When the default language is "de", only the shown text changes to dd.MM.yyyy;
                // the stored birthday passed to register stays yyyy-MM-dd.
                String birthdayDisplay = birthday;
                if(AppConstants.defaultLanguage.equals("de")) birthdayDisplay = DateUtils.reformatDate(birthday, "yyyy-MM-dd", "dd.MM.yyyy");
                birthdayView.setText(birthdayDisplay);
            }
        });
        datePicker.setCancelable(false);
        // Allowed years run from 100 years ago up to the current year.
        datePicker.setYearRange(curYear-100, curYear);
    }

    private void showDatePicker(){
        if(datePicker != null) datePicker.show(getParentFragmentManager(), "pickDateDialog");
    }

    /**
     * Checks run in form order and stop at the first failure with its toast. Each field is saved
     * as it is read, so on true all of them hold what register will send.
     */
    private boolean validateInput() {
        firstName = firstNameEdit.getText().toString();
        // Spaces are stripped only for the check: " Null " becomes "Null" and is rejected as
        // "null", while "Ann Lee" is kept with its space.
        if(firstName.replaceAll(" ", "").length() < 1 || firstName.replaceAll(" ", "").toLowerCase().equals("null")){
            ToastHelper.showMessageWithIcon(getContext(), getString(R.string.str_login_at_least_1_name), 2);
            return false;
        }

        lastName = lastNameEdit.getText().toString();
        if(lastName.replaceAll(" ", "").length() < 1 || lastName.replaceAll(" ", "").toLowerCase().equals("null")){
            ToastHelper.showMessageWithIcon(getContext(), getString(R.string.str_login_at_least_1_name), 2);
            return false;
        }

        email = emailEdit.getText().toString();
        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            ToastHelper.showMessageWithIcon(getContext(), getString(R.string.str_edit_invalid_email_input), 2);
            return false;
        }

        if(TextUtils.isEmpty(birthday)){
            ToastHelper.showMessageWithIcon(getContext(), getString(R.string.str_no_birthday), 2);
            return false;
        }

        password = pwdEdit.getText().toString();
        // Only non-space characters count toward 6: "abc def" passes and "abc de" fails. The
        // spaces stay in the password that is sent.
        if(password.replaceAll(" ", "").length() < 6) {
            ToastHelper.showMessageWithIcon(getContext(), getString(R.string.str_login_at_least_6_pwd), 2);
            return false;
        }

        String password2 = confirmPwdEdit.getText().toString();
        // The comparison is exact, so the confirmation must match including spaces.
        if (!password.equals(password2)) {
            ToastHelper.showMessageWithIcon(getContext(), getString(R.string.str_register_password_not_match), 2);
            return false;
        }

        return true;
    }

    private void bindViews(){
        tipsView = (TextView) rootView.findViewById(R.id.activity_login_register_register_tips);
        subTipsView = (TextView) rootView.findViewById(R.id.activity_login_register_register_sub_tips);
        firstNameEdit = (EditText) rootView.findViewById(R.id.activity_login_register_register_user_first_name);
        lastNameEdit = (EditText) rootView.findViewById(R.id.activity_login_register_register_user_name);
        birthdayView = (TextView) rootView.findViewById(R.id.activity_login_register_register_user_birthday);
        birthdayTipsView = (TextView) rootView.findViewById(R.id.activity_login_register_register_birthday_tips);
        emailEdit = (EditText) rootView.findViewById(R.id.activity_login_register_register_user_email);
        pwdEdit = (EditText) rootView.findViewById(R.id.activity_login_register_register_user_pwd);
        confirmPwdEdit = (EditText) rootView.findViewById(R.id.activity_login_register_register_user_pwd_confirm);
        registerButton = (Button) rootView.findViewById(R.id.activity_login_register_register_btn);
    }

    private void setListeners(){
        // The picker must exist before its click listener can fire.
        setupDatePicker();

        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isThrottled()) return;

                showDatePicker();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isThrottled()) return;

                // Values are sent only after validateInput has filled and checked every field.
                if(!validateInput()) return;

                showLoading(true);
                DataManager.getInstance().register(firstName, lastName, email, password, birthday);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_register;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingDialog = new LoadingDialog(getActivity());

        bindViews();
        setListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This check prevents a second registration when onStart() runs again. onStop() removes
        // the registration with the matching check.
        if ( !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Event: SimpleTagPayload
     */
    public void onEventMainThread(SimpleTagPayload event){
        // EventBus calls this on the main thread because of the method name. The loading dialog
        // hides for both outcomes, and any tag other than "0" becomes a message from
        // ErrorMessages.
        showLoading(false);
        // On success, loading continues with loadMenu. The loading dialog is already hidden
        // before that call.
        if(event.tag.equals("0")) {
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
        // Only tag "0" with a non-null item closes the activity; the cast assumes the host is
        // LoginRegisterActivity.
        if(!item.tag.equals("0") || item.item == null) return;

        ((LoginRegisterActivity)getActivity()).onRegisterSuccess();
    }
}
