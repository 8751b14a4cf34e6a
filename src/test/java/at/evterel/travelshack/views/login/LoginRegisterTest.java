/*
 * Robolectric tests for login, registration and password reset on LoginRegisterActivity, reached
 * by tapping the grid menu's login text while logged out. openLogin stores the opened activity in
 * the screen field, and awaitToast, picker and the dialog lookups rely on it, so openLogin must
 * run first. Input checks are asserted right after a tap, which shows they happen on the device
 * before any request. Server answers are awaited instead. newUser registers an account through
 * DataManager and logs it out again, so reset tests start from a known password.
 */
package at.evterel.travelshack.views.login;

import static at.evterel.travelshack.AppScreens.dialog;
import static at.evterel.travelshack.AppScreens.press;
import static at.evterel.travelshack.AppScreens.tap;
import static at.evterel.travelshack.AppScreens.toast;
import static at.evterel.travelshack.AppScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.evterel.atlibrary.view.dialog.datetimepicker.date.DatePickerFragment;
import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;
import server.StubServer;

/** Login, registration and password reset, from the grid menu's login text. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * The stub server returned by StubBackend.start. Reset tests read the last security code it
     * issued from here.
     */
    private StubServer server;
    /**
     * The login activity opened by openLogin, shared by the helpers that read strings, toasts and
     * fragments.
     */
    private LoginRegisterActivity screen;

    @Before
    public void setUp() {
        server = StubBackend.start();
    }

    /** Start, menu, the login text (logged out: the login screen). */
    private View openLogin() {
        MainGridMenuActivity menu = AppScreens.menu();
        tap(menu.findViewById(R.id.view_main_menu_gird_login_text));
        screen = AppScreens.follow(menu, LoginRegisterActivity.class);
        // The decor view is returned so that type and findViewById reach both the login and the
        // register forms.
        return screen.getWindow().getDecorView();
    }

    private void login(View root, String email, String password) {
        type(root, R.id.activity_login_register_login_email, email);
        type(root, R.id.activity_login_register_login_pwd, password);
        // Both fields are overwritten on each call, so one screen can be reused for several
        // attempts in a row.
        tap(root.findViewById(R.id.activity_login_register_login_btn));
    }

    private void awaitToast(int resId) {
        // The expected text is resolved once, before waiting, and then compared against the latest
        // toast until they match.
        final String text = screen.getString(resId);
        StubBackend.await(() -> text.equals(toast()));
    }

    /** A new account on the server (through the app's register call), logged out again. */
    static String newUser(String password) {
        // A nanoTime suffix gives each call a new address, so the server never answers "email in
        // use".
        String email = "user" + System.nanoTime() + "@example.com";
        DataManager.getInstance().register("Tom", "Tester", email, password, "1985-02-03");
        // Registering logs the user in. The wait makes sure that has happened before clearAll logs
        // out, so the caller starts logged out.
        StubBackend.await(() -> UserSession.getInstance().isLoggedIn());
        UserSession.getInstance().clearAll();
        return email;
    }

    @Test
    public void logsInStoresTheUserAndCloses() {
        View root = openLogin();
        login(root, "anna@example.com", "secret123");

        // A successful login closes the screen with RESULT_OK and fills the session from the
        // server's user record.
        StubBackend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("Anna Berger anna@example.com 1990-06-15", session.getFirstName() + " " + session.getLastName()
                + " " + session.getEmail() + " " + session.getBirthday());
    }

    @Test
    public void loginChecksItsInputAndShowsTheServersError() {
        View root = openLogin();
        // The address lacks a dot after the at sign, so it fails the email check.
        login(root, "anna@example", "secret123");
        assertEquals(screen.getString(R.string.str_edit_invalid_email_input), toast());
        login(root, "anna@example.com", "short");
        assertEquals(screen.getString(R.string.str_login_at_least_6_pwd), toast());
        // This password has ten characters but contains a space, and it is rejected with the same
        // too-short message as "short".
        login(root, "anna@example.com", "secret 123");
        assertEquals(screen.getString(R.string.str_login_at_least_6_pwd), toast());

        // This password passes the local checks and goes to the server. Its rejection must leave
        // the screen open and nobody logged in.
        login(root, "anna@example.com", "wrong-password");
        awaitToast(R.string.str_error_credentials_invalid);
        assertFalse(screen.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    /** Opens the register screen and fills everything but the birthday. */
    private View fillRegister(String first, String email, String password, String confirm) {
        View root = openLogin();
        // Switches the login screen to the register form inside the same activity.
        tap(root.findViewById(R.id.activity_login_register_login_register_btn));
        type(root, R.id.activity_login_register_register_user_first_name, first);
        type(root, R.id.activity_login_register_register_user_name, "Tester");
        type(root, R.id.activity_login_register_register_user_email, email);
        type(root, R.id.activity_login_register_register_user_pwd, password);
        type(root, R.id.activity_login_register_register_user_pwd_confirm, confirm);
        // Tapping the birthday field opens the date picker fragment; picker() looks it up
        // afterwards.
        tap(root.findViewById(R.id.activity_login_register_register_user_birthday));
        return root;
    }

    private DatePickerFragment picker() {
        // Idling commits the pending fragment transaction, so the lookup by the "pickDateDialog"
        // tag can succeed.
        shadowOf(Looper.getMainLooper()).idle();
        return (DatePickerFragment) screen.getSupportFragmentManager().findFragmentByTag("pickDateDialog");
    }

    @Test
    public void registersWithTheBirthdayFromThePickerAndIsLoggedIn() {
        String email = "ben" + System.nanoTime() + "@example.com";
        View root = fillRegister("Ben", email, "secret456", "secret456");
        DatePickerDialog dialog = (DatePickerDialog) picker().getDialog();
        // DatePicker months are zero-based, so month 4 is May and the field must read
        // "1995-05-20".
        dialog.updateDate(1995, 4, 20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView birthday = root.findViewById(R.id.activity_login_register_register_user_birthday);
        assertEquals("1995-05-20", birthday.getText().toString());

        tap(root.findViewById(R.id.activity_login_register_register_btn));
        StubBackend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("Ben Tester " + email + " 1995-05-20", session.getFirstName() + " " + session.getLastName()
                + " " + session.getEmail() + " " + session.getBirthday());
    }

    @Test
    public void registerChecksItsInputAndShowsEmailInUse() {
        // The first name holds only spaced letters and the confirmation differs from the password.
        // Together these drive the checks in order: name, birthday, password match, then the
        // server.
        View root = fillRegister(" n u l l ", "anna@example.com", "secret456", "secret457");
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH), day = today.get(Calendar.DAY_OF_MONTH);
        TextView birthday = root.findViewById(R.id.activity_login_register_register_user_birthday);
        View register = root.findViewById(R.id.activity_login_register_register_btn);

        tap(register);
        assertEquals(screen.getString(R.string.str_login_at_least_1_name), toast());
        type(root, R.id.activity_login_register_register_user_first_name, "Ben");
        tap(register);
        assertEquals(screen.getString(R.string.str_no_birthday), toast());
        // Each date lies past today, by a year, a month or a day. Each must give the
        // future-birthday toast and leave the field empty.
        for (int[] future : new int[][]{{year + 1, 0, 1}, {year, month + 1, 1}, {year, month, day + 1}}) {
            picker().onDateSet(null, future[0], future[1], future[2]);
            assertEquals(screen.getString(R.string.str_birthday_in_future), toast());
            assertEquals("", birthday.getText().toString());
        }
        // Thirty years back, zero-based month 0 and day 9 are shown zero-padded, for example
        // "1995-01-09" when the current year is 2025.
        picker().onDateSet(null, year - 30, 0, 9);
        assertEquals((year - 30) + "-01-09", birthday.getText().toString());
        tap(register);
        assertEquals(screen.getString(R.string.str_register_password_not_match), toast());

        type(root, R.id.activity_login_register_register_user_pwd_confirm, "secret456");
        tap(register);
        awaitToast(R.string.str_error_email_in_use);
        assertFalse(screen.isFinishing());

        // Back leads from the register screen to the login screen, and from there out.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.findViewById(R.id.activity_login_register_login_btn).isShown());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Leaving through back gives RESULT_CANCELED, unlike the RESULT_OK of a login.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void forgotPasswordSendsACodeThatResetsThePassword() {
        String email = newUser("oldpass1");
        View root = openLogin();
        type(root, R.id.activity_login_register_login_email, email);
        tap(root.findViewById(R.id.activity_login_register_login_pwd_forget));
        // The forgot-password dialog is found by its fragment tag and starts with the login
        // field's address.
        View forgot = dialog(screen, "pwdForgetDialog");
        assertEquals(email, ((EditText) forgot.findViewById(R.id.login_forget_pwd_dialog_email_edit)).getText().toString());
        press(forgot, screen.getString(R.string.str_send));

        // The code was sent: the reset dialog opens with the address filled in.
        View reset = dialog(screen, "resetPwdDialog");
        assertEquals(email, ((EditText) reset.findViewById(R.id.login_reset_pwd_dialog_email_edit)).getText().toString());
        // Uses the code the stub server issued for this address, so the reset is accepted.
        type(reset, R.id.login_reset_pwd_dialog_code_edit, server.lastCode(email));
        type(reset, R.id.login_reset_pwd_dialog_pwd_edit, "newpass1");
        type(reset, R.id.login_reset_pwd_dialog_pwd_confirm_edit, "newpass1");
        press(reset, screen.getString(R.string.str_send));
        awaitToast(R.string.str_pwd_forget_reset_success);

        // After the reset the old password fails and only the new one logs in.
        login(root, email, "oldpass1");
        awaitToast(R.string.str_error_credentials_invalid);
        login(root, email, "newpass1");
        StubBackend.await(screen::isFinishing);
        assertEquals(email, UserSession.getInstance().getEmail());
    }

    @Test
    public void passwordResetChecksItsInputAndTheServersAnswers() {
        String email = newUser("oldpass1");
        View root = openLogin();
        // An address the server does not know gives the user-not-found toast after the send.
        type(root, R.id.activity_login_register_login_email, "nobody@example.com");
        tap(root.findViewById(R.id.activity_login_register_login_pwd_forget));
        press(dialog(screen, "pwdForgetDialog"), screen.getString(R.string.str_send));
        awaitToast(R.string.str_error_user_not_found);

        // "I have a code" opens the reset dialog directly.
        type(root, R.id.activity_login_register_login_email, email);
        tap(root.findViewById(R.id.activity_login_register_login_pwd_forget));
        tap(dialog(screen, "pwdForgetDialog").findViewById(R.id.login_forget_pwd_dialog_has_code_btn));
        View reset = dialog(screen, "resetPwdDialog");
        String[][] cases = {
                {"12345678", "newpass1", "newpass1", "" + R.string.str_security_code_invalid},
                {"123 456 789", "new", "new", "" + R.string.str_login_at_least_6_pwd},
                {"123 456 789", "newpass1", "newpass2", "" + R.string.str_register_password_not_match}};
        for (String[] c : cases) {
            type(reset, R.id.login_reset_pwd_dialog_code_edit, c[0]);
            type(reset, R.id.login_reset_pwd_dialog_pwd_edit, c[1]);
            type(reset, R.id.login_reset_pwd_dialog_pwd_confirm_edit, c[2]);
            press(reset, screen.getString(R.string.str_send));
            assertEquals(screen.getString(Integer.parseInt(c[3])), toast());
        }
        // The fields keep the last case's code "123 456 789" and password "newpass1". Fixing the
        // confirmation sends that code, which the server rejects because it never issued it.
        type(reset, R.id.login_reset_pwd_dialog_pwd_confirm_edit, "newpass1");
        press(reset, screen.getString(R.string.str_send));
        awaitToast(R.string.str_error_invalid_update_token);
    }
}
