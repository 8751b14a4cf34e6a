/*
 * Runs the table-reservation form. onCreate lays out the screen, builds the toolbar with a back
 * tool, binds the views and prefills name, email and phone saved by an earlier booking. It also
 * prepares a date-time picker limited to 11:00 to 21:00 on a single day. The send button runs
 * submitBooking, which stops at the first invalid field, shows a loading dialog, optionally stores
 * the contact details and hands the data to DataManager.submitReservation. The answer arrives as a
 * BareTagPayload through EventBus, which this activity receives only between onStart and onStop,
 * and the result dialog closes the screen only on success.
 */
package at.evterel.travelshack.views.booking;

import de.greenrobot.event.EventBus;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.evterel.atlibrary.activity.ATActivity;
import at.evterel.atlibrary.utils.AppPreferences;
import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.DialogUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.atlibrary.view.dialog.DateTimePickerDialog;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.R;
import at.evterel.travelshack.customview.switchbutton.SwitchButton;
import at.evterel.travelshack.events.BareTagPayload;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Reservation form; the booking is sent through DataManager and the result comes back in
 * onEventMainThread(BareTagPayload).
 */
public class BookingActivity extends ATActivity {

    /**
     * bindViews hides this zone and disables its switch, so the switch state comes only from the
     * saved-preference check in setupListeners.
     */
    private LinearLayout saveUserDataZone;
    private SwitchButton saveUserDataSwitch;
    private TextView saveUserDataText;

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText phoneField;
    private EditText personNumField;

    private TextView dateView;
    private TextView timeView;

    private EditText messageField;

    private Button sendButton;

    /**
     * Built once in setupDateTimePicker, so its allowed day and hours are computed when the screen
     * is created.
     */
    private DateTimePickerDialog dateTimePicker = null;

    /**
     * Set only by the picker's OK callback, always as dd.MM.yyyy and HH:mm whatever the display
     * language, and sent with the reservation. Both stay empty until a date is picked.
     */
    private String bookingDate = "";
    private String bookingTime = "";

    private LoadingDialog loadingHelper = null;

    /**
     * Stores the four contact values plus the enabled flag. setupListeners reads the same keys
     * back on the next open and fills in only the non-empty values.
     */
    private void saveUserData(String firstName, String lastName, String email, String phone) {
        AppPreferences.putString(getApplicationContext(), "SAVE_USER_FIRST_NAME_KEY", firstName);
        AppPreferences.putString(getApplicationContext(), "SAVE_USER_LAST_NAME_KEY", lastName);
        AppPreferences.putString(getApplicationContext(), "SAVE_USER_EMAIL_KEY", email);
        AppPreferences.putString(getApplicationContext(), "SAVE_USER_PHONE_KEY", phone);
        AppPreferences.putBoolean(getApplicationContext(), "SAVE_USER_ABLE_KEY", true);
    }

    private void setupToolbar() {

        // setStatusBarColor exists from API 21. The colour only shows when the window draws system
        // bar backgrounds and the status bar is not translucent, hence the two flag changes before
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.app_black));
        }

        navigationBar.setLogo(R.mipmap.ic_launcher).setTitle(getString(R.string.app_name)).setSubtitle(getString(R.string.str_reservation))
                .setSubtitleColor(ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground))
                .setBarBackground(ColorUtils.getColor(getApplicationContext(), R.color.app_black_background))
                .setTitleColor(ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground));

        navigationBar.setLogoVisible(false);

        ImageView backIntent = new ImageView(getApplicationContext());
        backIntent.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backIntent.setImageResource(R.mipmap.back_button);
        // 16 dp is converted to pixels for the current screen density, so the padding scales with
        // the display.
        int pixels16 = (int) ScreenUtils.dpToPx(getApplicationContext(), 16f);
        backIntent.setPadding(pixels16, pixels16, pixels16, pixels16);
        navigationBar.addLeftTool(backIntent);

        backIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as closeBooking: the activity finishes with a slide-down animation and
                // no enter animation.
                finish();
                overridePendingTransition(0, R.anim.slide_out_down);
            }
        });
    }

    private void bindViews() {
        firstNameField = (EditText) findViewById(R.id.view_booking_edittext_first_name);
        lastNameField = (EditText) findViewById(R.id.view_booking_edittext_last_name);
        emailField = (EditText) findViewById(R.id.view_booking_edittext_email);
        phoneField = (EditText) findViewById(R.id.view_booking_edittext_phone);
        personNumField = (EditText) findViewById(R.id.view_booking_edittext_person_num);
        dateView = (TextView) findViewById(R.id.view_booking_date);
        timeView = (TextView) findViewById(R.id.view_booking_time);
        messageField = (EditText) findViewById(R.id.view_booking_edittext_message);
        sendButton = (Button) findViewById(R.id.view_booking_send_button);

        saveUserDataZone = (LinearLayout) findViewById(R.id.view_booking_save_user_data_zone);
        saveUserDataZone.setVisibility(View.GONE);
        saveUserDataSwitch = (SwitchButton) findViewById(R.id.view_booking_save_user_data);
        saveUserDataSwitch.setEnabled(false);
        saveUserDataText = (TextView) findViewById(R.id.view_booking_save_user_data_text);
    }

    private void setupListeners() {

        FontUtils.applyDefaultFontToViews(getApplicationContext(), firstNameField, lastNameField, emailField, phoneField, personNumField, dateView, timeView, messageField, saveUserDataText);
        FontUtils.applyFontToViews(getApplicationContext(), FontUtils.mediumFont, sendButton);

        // This flag is written by saveUserData and cleared by the switch listener. It defaults to
        // false and decides whether the stored fields prefill the form.
        boolean isSaveUserDataAble = AppPreferences.getBoolean(getApplicationContext(), "SAVE_USER_ABLE_KEY", false);
        if (isSaveUserDataAble) {
            saveUserDataSwitch.setChecked(true, false);

            String firstName = AppPreferences.getString(getApplicationContext(), "SAVE_USER_FIRST_NAME_KEY");
            if (firstName != null && !firstName.isEmpty()) {
                firstNameField.setText(firstName);
            }
            String lastName = AppPreferences.getString(getApplicationContext(), "SAVE_USER_LAST_NAME_KEY");
            if (lastName != null && !lastName.isEmpty()) {
                lastNameField.setText(lastName);
            }
            String email = AppPreferences.getString(getApplicationContext(), "SAVE_USER_EMAIL_KEY");
            if (email != null && !email.isEmpty()) {
                emailField.setText(email);
            }
            String phone = AppPreferences.getString(getApplicationContext(), "SAVE_USER_PHONE_KEY");
            if (phone != null && !phone.isEmpty()) {
                phoneField.setText(phone);
            }
        }

        saveUserDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only unchecking acts: the four stored values are removed and the flag is
                // cleared, so the next open starts with an empty form. Checking does nothing here;
                // values are stored only when a booking is sent.
                if (!b) {
                    if (AppPreferences.contains(getApplicationContext(), "SAVE_USER_FIRST_NAME_KEY")) {
                        AppPreferences.remove(getApplicationContext(), "SAVE_USER_FIRST_NAME_KEY");
                    }
                    if (AppPreferences.contains(getApplicationContext(), "SAVE_USER_LAST_NAME_KEY")) {
                        AppPreferences.remove(getApplicationContext(), "SAVE_USER_LAST_NAME_KEY");
                    }
                    if (AppPreferences.contains(getApplicationContext(), "SAVE_USER_EMAIL_KEY")) {
                        AppPreferences.remove(getApplicationContext(), "SAVE_USER_EMAIL_KEY");
                    }
                    if (AppPreferences.contains(getApplicationContext(), "SAVE_USER_PHONE_KEY")) {
                        AppPreferences.remove(getApplicationContext(), "SAVE_USER_PHONE_KEY");
                    }
                    AppPreferences.putBoolean(getApplicationContext(), "SAVE_USER_ABLE_KEY", false);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored whenever DeviceUtils.isThrottled() returns true.
                if (!DeviceUtils.isThrottled()) {
                    submitBooking();
                }
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtils.isThrottled()) {
                    showDateTimePicker();
                }
            }
        });
        // The date view and the time view open the same picker, which sets both values together.
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtils.isThrottled()) {
                    showDateTimePicker();
                }
            }
        });
    }

    private void setupDateTimePicker() {

        dateTimePicker = DialogUtils.createBottomDialog(false, true);

        // Today's candidate time is one hour from now, so a slot preselected for today lies at
        // least an hour ahead.
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.add(Calendar.HOUR_OF_DAY, 1);
        int yearToday = todayCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based. Adding 1 gives the calendar month, which the picker callback
        // writes into a yyyy-MM-dd string.
        int monthToday = todayCalendar.get(Calendar.MONTH) + 1;
        int dayOfMonthToday = todayCalendar.get(Calendar.DAY_OF_MONTH);
        int hourToday = todayCalendar.get(Calendar.HOUR_OF_DAY);
        int minuteToday = todayCalendar.get(Calendar.MINUTE);

        // Tomorrow is the same time of day one day later. Only its year, month and day are used.
        Calendar tomorrowCalendar = Calendar.getInstance();
        tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
        int yearTomorrow = tomorrowCalendar.get(Calendar.YEAR);
        int monthTomorrow = tomorrowCalendar.get(Calendar.MONTH) + 1;
        int dayOfMonthTomorrow = tomorrowCalendar.get(Calendar.DAY_OF_MONTH);

        // Today is offered only while one hour from now is before 21:00 and still falls on today's
        // date. At 14:20 the candidate is 15:20, so today from 11:00 to 21:00 is offered with
        // 15:20 preselected. At 20:30 the candidate is 21:30, and at 23:30 it is 00:30 on
        // tomorrow's date, so both cases fall to the tomorrow branch with 18:00 preselected.
        if (hourToday < 21 && (yearToday != yearTomorrow || monthToday != monthTomorrow || dayOfMonthToday != dayOfMonthTomorrow)) {
            dateTimePicker.setMinDateTime(yearToday, monthToday, dayOfMonthToday, 11, 0)
                    .setMaxDateTime(yearToday, monthToday, dayOfMonthToday, 21, 0)
                    .setDate(yearToday, monthToday, dayOfMonthToday, hourToday, minuteToday);
        } else {
            dateTimePicker.setMinDateTime(yearTomorrow, monthTomorrow, dayOfMonthTomorrow, 11, 0)
                    .setMaxDateTime(yearTomorrow, monthTomorrow, dayOfMonthTomorrow, 21, 0)
                    .setDate(yearTomorrow, monthTomorrow, dayOfMonthTomorrow, 18, 0);
        }

        dateTimePicker.setPositiveButton(getString(R.string.str_ok), new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                // Fields are joined without padding: month 3, day 7, 18 h and 5 min give "year-3-7
                // 18:5". SimpleDateFormat accepts single digits here because the fields are
                // separated, and formatting then pads them to 07.03 and 18:05.
                String dateString = year + "-" + monthOfYear + "-" + dayOfMonth + " " + hourOfDay + ":" + minute;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date date = format.parse(dateString);
                    SimpleDateFormat simpleDateFormatesen = new SimpleDateFormat("yyyy-MM-dd");
                    String dateStringFormatesen = simpleDateFormatesen.format(date);
                    String dateStringFormat = dateStringFormatesen;
                    String languageCode = ((AppApplication) getApplication()).getLanguageCode();
                    // Only the "de" language code shows dd.MM.yyyy; every other code shows yyyy-MM-dd.
                    if (languageCode.equals("de")) {
                        SimpleDateFormat simpleDateFormatDe = new SimpleDateFormat("dd.MM.yyyy");
                        dateStringFormat = simpleDateFormatDe.format(date);
                    }
                    dateView.setText(dateStringFormat);

                    SimpleDateFormat timeSimpleDateFormatDe = new SimpleDateFormat("HH:mm");
                    String timeString = timeSimpleDateFormatDe.format(date);
                    timeView.setText(timeString);

                    // The stored date always uses dd.MM.yyyy, unlike the displayed date, so the
                    // value sent with the reservation has one format in every language.
                    SimpleDateFormat bookingDateSimpleDateFormatDe = new SimpleDateFormat("dd.MM.yyyy");
                    bookingDate = bookingDateSimpleDateFormatDe.format(date);
                    bookingTime = timeString;

                } catch (ParseException e) {
                    // A parse failure leaves the views and the booking fields as they were.
                    e.printStackTrace();
                }
            }
        });

        dateTimePicker.setNegativeButton(getString(R.string.str_cancel), new DateTimePickerDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                // Cancel only closes the picker; values picked earlier remain.
                dateTimePicker.dismiss();
            }
        });
    }

    private void showDateTimePicker() {
        if (dateTimePicker != null) {
            // Shown under the tag "dateTimePicker". Nothing happens if setupDateTimePicker has not
            // run yet.
            DialogUtils.showDialog(this, dateTimePicker, "dateTimePicker");
        }
    }

    private void submitBooking() {
        String firstName = firstNameField.getText().toString();
        // Checks run in form order and stop at the first failure, so only one field shows an error
        // at a time. Blank means empty after removing spaces only; tabs and other whitespace are
        // not removed.
        if (firstName.replaceAll(" ", "").isEmpty()) {
            firstNameField.setError(getString(R.string.str_edit_blank));
            return;
        }

        String lastName = lastNameField.getText().toString();
        if (lastName.replaceAll(" ", "").isEmpty()) {
            lastNameField.setError(getString(R.string.str_edit_blank));
            return;
        }

        String email = emailField.getText().toString();
        if (email.replaceAll(" ", "").isEmpty()) {
            emailField.setError(getString(R.string.str_edit_blank));
            return;
        }
        // The pattern is matched against the text as typed, so a leading or trailing space makes
        // an otherwise valid address fail.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError(getString(R.string.str_edit_invalid_email_input));
            return;
        }

        String phone = phoneField.getText().toString();
        if (phone.replaceAll(" ", "").isEmpty()) {
            phoneField.setError(getString(R.string.str_edit_blank));
            return;
        }

        // Patterns.PHONE is likewise matched against the untrimmed text.
        if (!Patterns.PHONE.matcher(phone).matches()) {
            phoneField.setError(getString(R.string.str_edit_invalid_phone_input));
            return;
        }

        String personNum = personNumField.getText().toString();
        if (personNum.replaceAll(" ", "").isEmpty()) {
            personNumField.setError(getString(R.string.str_edit_blank));
            return;
        }
        try {
            // Integer.valueOf throws NumberFormatException for spaces or decimals such as " 5" or
            // "2.5". The accepted range is 1 to 20 inclusive: "0" and "21" fail, while "20"
            // passes. The original string, not the parsed number, is what gets sent.
            int intValueOfPersonNum = Integer.valueOf(personNum);
            if (intValueOfPersonNum < 1 || intValueOfPersonNum > 20) {
                personNumField.setError(getString(R.string.str_edit_invalid_persion_num_input));
                return;
            }
        } catch (NumberFormatException e) {
            personNumField.setError(getString(R.string.str_edit_invalid_persion_num_input));
            return;
        }

        // Date and time are TextViews filled only by the picker, so an empty value means nothing
        // was picked. A toast is shown instead of a field error.
        String date = dateView.getText().toString();
        if (date.replaceAll(" ", "").isEmpty()) {
            ToastHelper.showMessageRes(getApplicationContext(), R.string.select_day);
            return;
        }

        String time = timeView.getText().toString();
        if (time.replaceAll(" ", "").isEmpty()) {
            ToastHelper.showMessageRes(getApplicationContext(), R.string.str_select_time);
            return;
        }

        // The loader shown here is dismissed only in onEventMainThread, when the result arrives.
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        // Details are saved before sending, whatever the outcome of the reservation.
        if (saveUserDataSwitch.isChecked()){
            // save user data
            saveUserData(firstName, lastName, email, phone);
        }

        // The message is optional and is sent as typed, possibly empty.
        String message = messageField.getText().toString();

        // bookingDate and bookingTime come from the picker fields, not from the displayed text, so
        // the date sent is always dd.MM.yyyy.
        DataManager.getInstance().submitReservation(firstName, lastName, email, phone, personNum, bookingDate, bookingTime, message);
    }

    private void closeBooking() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Leaves with the same slide-down animation as the back tool and closeBooking.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_booking);

        loadingHelper = new LoadingDialog(this);

        setupToolbar();
        // The layout is set before bindViews, whose lookups need its views. setupListeners follows
        // bindViews because it uses those views.
        bindViews();
        setupListeners();
        setupDateTimePicker();
    }

    ////////////////////////////////////////////////////////////////////
    // Handle EventBus
    ////////////////////////////////////////////////////////////////////

    public void onEventMainThread(BareTagPayload payload) {
        // The loader is closed first, for success and error alike.
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
        if (payload != null) {
            // The dialog starts with an empty title and message, which are filled below according
            // to the result.
            final AlertDialogFragment alertDialog = DialogUtils.createAlertDialog(R.mipmap.ic_launcher, "", "", false, true);

            if (payload.tag.equals("0")) {
                // success
                alertDialog.setTitle(getString(R.string.string_successful_booking_title));
                alertDialog.setMessage(getString(R.string.string_booking_successful_message));
            } else {
                // error
                alertDialog.setTitle(getString(R.string.string_error_booking_title));
                alertDialog.setMessage(getString(R.string.string_error_booking_message));
            }

            // Captured as a final local so the button listener can still tell success from error
            // after this method returns.
            final String resultCode = payload.tag;

            alertDialog.setPositiveButton(getString(R.string.str_ok), new AlertDialogFragment.OnPositiveClickListener() {
                @Override
                public void onClick(DialogFragment fragment) {
                    fragment.dismiss();
                    // Only success closes the screen. After an error the form stays filled, so the
                    // user can send again.
                    if (resultCode.equals("0")) {
                        // success
                        closeBooking();
                    }
                }
            });

            DialogUtils.showDialog(this, alertDialog, "reservationResultDialog");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration with EventBus is checked first so it never happens twice; it lasts only from
        // onStart to onStop, so results arriving while the screen is stopped are not delivered
        // here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, pairing with the guarded register call in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
}
