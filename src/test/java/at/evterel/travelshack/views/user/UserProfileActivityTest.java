/*
 * Robolectric tests cover UserProfileActivity, opened from the grid menu's login text: showing the
 * user, changing name, email and password, logging out, and closing without a login. setUp
 * registers a new account through DataManager and waits until the session is logged in, then opens
 * the profile. This sets screen and email for each test. Changes go through dialogs found by their
 * fragment tags. Checks made in the dialog are asserted at once, while answers from the server are
 * awaited with awaitToast or StubBackend.await.
 */
package at.evterel.travelshack.views.user;

import static at.evterel.travelshack.AppScreens.dialog;
import static at.evterel.travelshack.AppScreens.press;
import static at.evterel.travelshack.AppScreens.tap;
import static at.evterel.travelshack.AppScreens.toast;
import static at.evterel.travelshack.AppScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;
import server.StubServer;

/** The profile of the logged-in user, from the grid menu's login text. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    /**
     * Kept so a test can read the code the server sent for an address.
     */
    private StubServer server;
    private UserProfileActivity screen;
    private String email;

    /** A new account (through the app's register call, which logs it in), then start, menu, login text. */
    @Before
    public void setUp() {
        server = StubBackend.start();
        // System.nanoTime makes each test register an address not used before.
        email = "eva" + System.nanoTime() + "@example.com";
        DataManager.getInstance().register("Eva", "Ebner", email, "secret456", "1985-02-03");
        // register answers asynchronously, so the menu is built only once the session reports a
        // login.
        StubBackend.await(() -> UserSession.getInstance().isLoggedIn());
        MainGridMenuActivity menu = AppScreens.menu();
        tap(menu.findViewById(R.id.view_main_menu_gird_login_text));
        screen = AppScreens.follow(menu, UserProfileActivity.class);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The expected text is resolved once from its resource, and the wait compares plain strings.
     */
    private void awaitToast(int resId) {
        final String text = screen.getString(resId);
        StubBackend.await(() -> text.equals(toast()));
    }

    @Test
    public void showsTheUserAndChangesTheName() {
        assertEquals("Eva Ebner", text(R.id.activity_user_profile_name_btn));
        assertEquals(email, text(R.id.activity_user_profile_email_btn));
        assertEquals("1985-02-03", text(R.id.activity_user_profile_birthday_text));

        tap(screen.findViewById(R.id.activity_user_profile_name_btn));
        View dialog = dialog(screen, "changeNameDialog");
        // The last name alone as "Null" is refused with the at-least-one-name toast, asserted
        // without a wait.
        type(dialog, R.id.change_user_name_dialog_last_name_edit, "Null");
        press(dialog, screen.getString(R.string.str_change));
        assertEquals(screen.getString(R.string.str_login_at_least_1_name), toast());
        type(dialog, R.id.change_user_name_dialog_first_name_edit, "Eve");
        type(dialog, R.id.change_user_name_dialog_last_name_edit, "Egger");
        press(dialog, screen.getString(R.string.str_change));
        StubBackend.await(() -> "Eve Egger".equals(text(R.id.activity_user_profile_name_btn)));
        // After the server accepts, the session holds the new last name too.
        assertEquals("Egger", UserSession.getInstance().getLastName());
    }

    @Test
    public void changesTheEmailWithTheMailedCode() {
        // Prefixing the unique address keeps the new one unique as well.
        String newEmail = "new" + email;
        tap(screen.findViewById(R.id.activity_user_profile_email_btn));
        View request = dialog(screen, "requestChangeEmailCodeDialog");
        type(request, R.id.change_user_email_dialog_email_edit, newEmail);
        press(request, screen.getString(R.string.str_send));

        // The code dialog appears only after the request is answered, so the test waits for its
        // fragment tag.
        StubBackend.await(() -> screen.getSupportFragmentManager().findFragmentByTag("resetEmailDialog") != null);
        View change = dialog(screen, "resetEmailDialog");
        type(change, R.id.change_email_dialog_email_edit, newEmail);
        // A code the server did not send is refused first. Then the code the server recorded for
        // the new address is entered.
        type(change, R.id.change_email_dialog_code_edit, "12345678");
        press(change, screen.getString(R.string.str_change));
        assertEquals(screen.getString(R.string.str_security_code_invalid), toast());
        type(change, R.id.change_email_dialog_code_edit, server.lastCode(newEmail));
        press(change, screen.getString(R.string.str_change));
        awaitToast(R.string.str_email_reset_success);
        assertEquals(newEmail, text(R.id.activity_user_profile_email_btn));
        assertEquals(newEmail, UserSession.getInstance().getEmail());
    }

    @Test
    public void aWrongEmailCodeOrATakenEmailIsRefused() {
        tap(screen.findViewById(R.id.activity_user_profile_email_btn));
        View request = dialog(screen, "requestChangeEmailCodeDialog");
        type(request, R.id.change_user_email_dialog_email_edit, "anna@example.com");
        press(request, screen.getString(R.string.str_send));
        awaitToast(R.string.str_error_email_in_use);

        // "I have a code" opens the code dialog directly; no code was sent.
        tap(screen.findViewById(R.id.activity_user_profile_email_btn));
        // Without a code from the server, the code step fails with the invalid-token toast, and
        // the session keeps the old email.
        tap(dialog(screen, "requestChangeEmailCodeDialog").findViewById(R.id.change_user_email_dialog_has_code_btn));
        View change = dialog(screen, "resetEmailDialog");
        type(change, R.id.change_email_dialog_email_edit, "other@example.com");
        type(change, R.id.change_email_dialog_code_edit, "123456789");
        press(change, screen.getString(R.string.str_change));
        awaitToast(R.string.str_error_invalid_update_token);
        assertEquals(email, UserSession.getInstance().getEmail());
    }

    @Test
    public void changesThePasswordAfterItsChecks() {
        tap(screen.findViewById(R.id.activity_user_profile_change_pwd_btn));
        View dialog = dialog(screen, "changePwdDialog");
        // Each case lists old, new and confirm passwords, then the string id of the expected toast
        // as text, parsed back for the assert. The cases are a new password failing the
        // at-least-six check, a new password equal to the old one, and two that do not match.
        String[][] cases = {
                {"secret456", "new pass1", "new pass1", "" + R.string.str_login_at_least_6_pwd},
                {"secret456", "secret456", "secret456", "" + R.string.str_settings_change_pwd_same_old},
                {"secret456", "newpass1", "newpass2", "" + R.string.str_register_password_not_match}};
        for (String[] c : cases) {
            type(dialog, R.id.change_pwd_dialog_old_pwd_edit, c[0]);
            type(dialog, R.id.change_pwd_dialog_pwd_edit, c[1]);
            type(dialog, R.id.change_pwd_dialog_pwd_confirm_edit, c[2]);
            press(dialog, screen.getString(R.string.str_change));
            assertEquals(screen.getString(Integer.parseInt(c[3])), toast());
        }
        // Only old and confirm are retyped. The new field still holds "newpass1" from the last
        // case, so the two now match and the server is left to refuse the old password.
        type(dialog, R.id.change_pwd_dialog_old_pwd_edit, "wrongpass");
        type(dialog, R.id.change_pwd_dialog_pwd_confirm_edit, "newpass1");
        press(dialog, screen.getString(R.string.str_change));
        awaitToast(R.string.str_error_invalid_old_pwd);

        // The dialog is opened and looked up again after the failed attempt.
        tap(screen.findViewById(R.id.activity_user_profile_change_pwd_btn));
        dialog = dialog(screen, "changePwdDialog");
        type(dialog, R.id.change_pwd_dialog_old_pwd_edit, "secret456");
        type(dialog, R.id.change_pwd_dialog_pwd_edit, "newpass1");
        type(dialog, R.id.change_pwd_dialog_pwd_confirm_edit, "newpass1");
        press(dialog, screen.getString(R.string.str_change));
        awaitToast(R.string.str_pwd_forget_reset_success);

        // The server now takes the new password only.
        UserSession.getInstance().clearAll();
        // A login with newpass1 on a cleared session shows the change reached the server.
        DataManager.getInstance().login(email, "newpass1");
        StubBackend.await(() -> UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void logsOutReloadsTheMenuAndCloses() {
        tap(screen.findViewById(R.id.activity_user_profile_logout_btn));
        press(dialog(screen, "logoutDialog"), screen.getString(R.string.str_logout));
        // Logging out is asynchronous, so the test waits for the screen to finish before checking
        // the session and the toast.
        StubBackend.await(screen::isFinishing);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(screen.getString(R.string.str_logout_msg), toast());
    }

    @Test
    public void closesAtOnceWithoutALogin() {
        // With the session cleared, the profile finishes during setup instead of showing.
        UserSession.getInstance().clearAll();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertTrue(profile.isFinishing());
    }
}
