/*
 * Tests the contact form in two places: the "contact_form" grid entry of the menu, where the form
 * sits in the main fragment container, and ContactFormActivity started from a venue's details
 * screen. Each test counts the "submitFeedback" requests the stub server holds before sending,
 * then lastFeedback waits until the count has grown by one and returns the newest. Checks made by
 * the form set EditText errors, read by error. Refusals from the server appear in the dialog
 * tagged "handleFeedbackResultDialog", whose text resultMessage reads before pressing OK.
 */
package at.evterel.travelshack.views.contact;

import static at.evterel.travelshack.AppScreens.dialog;
import static at.evterel.travelshack.AppScreens.press;
import static at.evterel.travelshack.AppScreens.tap;
import static at.evterel.travelshack.AppScreens.toast;
import static at.evterel.travelshack.AppScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.evterel.travelshack.AppScreens;
import at.evterel.travelshack.MainGridMenuActivity;
import at.evterel.travelshack.R;
import at.evterel.travelshack.StubBackend;
import at.evterel.travelshack.views.location.LocationDetailsActivity;
import server.StubServer;

/** The contact form of the menu and the contact request of a venue. */
@RunWith(RobolectricTestRunner.class)
public class ContactFormTest {

    private StubServer server;
    /**
     * Set by openForm or by the venue test and used for strings, toasts and started intents.
     */
    private Activity screen;

    @Before
    public void setUp() {
        server = StubBackend.start();
    }

    /** Start, menu, the "contact_form" entry of the grid. */
    private View openForm() {
        MainGridMenuActivity menu = AppScreens.menu("contact_form").get();
        // Waits until the form's send button exists, since the form is not yet in place right
        // after the menu is built.
        StubBackend.await(() -> menu.findViewById(R.id.view_contact_send_button) != null);
        screen = menu;
        return menu.findViewById(R.id.view_main_fragment_container);
    }

    private void fill(View root, String name, String email, String message) {
        type(root, R.id.view_contact_edittext_name, name);
        type(root, R.id.view_contact_edittext_eamil, email);
        type(root, R.id.view_contact_edittext, message);
    }

    private Map<String, String> lastFeedback(int count) {
        // Waits until exactly count requests are stored, then returns the last; a count that
        // overshoots keeps waiting.
        StubBackend.await(() -> server.stored("submitFeedback").size() == count);
        List<Map<String, String>> forms = server.stored("submitFeedback");
        return forms.get(forms.size() - 1);
    }

    @Test
    public void sendsTheMessageAndDialsTheVenue() {
        View form = openForm();
        int before = server.stored("submitFeedback").size();
        fill(form, "Anna Berger", "anna@example.com", "Lovely evening, thanks!");
        tap(form.findViewById(R.id.view_contact_send_button));
        Map<String, String> sent = lastFeedback(before + 1);
        // The menu form sends no phone, so the lookup returns null and the joined string ends in
        // "null".
        assertEquals("Anna Berger anna@example.com Lovely evening, thanks! null",
                sent.get("name") + " " + sent.get("email") + " " + sent.get("message") + " " + sent.get("phone"));
        String done = screen.getString(R.string.strFeedbackSubmitted);
        StubBackend.await(() -> done.equals(toast()));

        tap(form.findViewById(R.id.view_contact_call_button));
        // The call button starts an ACTION_DIAL intent whose data is "tel:" plus the venue phone
        // string, which Robolectric records.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + screen.getString(R.string.str_hotel_phone), dial.getDataString());
    }

    private String error(View root, int id) {
        // No error gives "null" through String.valueOf.
        return String.valueOf(((EditText) root.findViewById(id)).getError());
    }

    /** The text shown in the result dialog once the server's answer is in. */
    private String resultMessage() {
        View dialog = dialog((androidx.fragment.app.FragmentActivity) screen, "handleFeedbackResultDialog");
        // The message is taken as the last non-button TextView in depth-first order.
        TextView message = lastText(dialog);
        String text = message.getText().toString();
        press(dialog, screen.getString(R.string.str_ok));
        return text;
    }

    private static TextView lastText(View view) {
        TextView found = null;
        // Buttons are TextViews too, so they are excluded to keep the dialog's OK label from being
        // picked.
        if (view instanceof TextView && !(view instanceof android.widget.Button)) {
            found = (TextView) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView inner = lastText(((ViewGroup) view).getChildAt(i));
                // A later match replaces an earlier one, and a child with no match keeps what was
                // already found, so the last TextView wins.
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    @Test
    public void checksTheFieldsAndShowsTheServersFieldErrors() {
        View form = openForm();
        int before = server.stored("submitFeedback").size();
        // An empty name, an email with no domain and the short message "abc" are all rejected
        // before sending; the name gets the blank text, the other two the invalid-input text.
        fill(form, "", "anna@", "abc");
        tap(form.findViewById(R.id.view_contact_send_button));
        String invalid = screen.getString(R.string.str_edit_invalid_input);
        assertEquals(screen.getString(R.string.str_edit_blank) + " " + invalid + " " + invalid,
                error(form, R.id.view_contact_edittext_name) + " " + error(form, R.id.view_contact_edittext_eamil)
                        + " " + error(form, R.id.view_contact_edittext));

        // What passes these checks but not the server's: a blank name, a blank message.
        fill(form, " ", "anna@example.com", "Hello");
        // A name of one space passes the form's checks, but the server answers ERROR_NO_NAME; a
        // message of spaces likewise gives ERROR_NO_MESSAGE.
        tap(form.findViewById(R.id.view_contact_send_button));
        assertEquals("ERROR_NO_NAME", resultMessage());
        fill(form, "Anna", "anna@example.com", "    ");
        tap(form.findViewById(R.id.view_contact_send_button));
        assertEquals("ERROR_NO_MESSAGE", resultMessage());
        // Neither refused request was stored, so the count is unchanged.
        assertEquals(before, server.stored("submitFeedback").size());
    }

    @Test
    public void venueContactRequestSendsPhoneCallMeAndTheVenue() throws Exception {
        // The venue is entry "2" of "locations" in the stub server's data file, passed whole as
        // the "jsonLocation" extra.
        JSONObject venue = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), "UTF-8"))
                .getJSONObject("locations").getJSONObject("2");
        Intent details = new Intent().putExtra("jsonLocation", venue.toString());
        LocationDetailsActivity location = Robolectric.buildActivity(LocationDetailsActivity.class, details).setup().get();
        tap(location.findViewById(R.id.activity_location_details_btn_request));
        screen = AppScreens.follow(location, ContactFormActivity.class);
        // ContactFormActivity holds the form directly, so the window's decor view serves as the
        // root.
        View form = screen.getWindow().getDecorView();

        int before = server.stored("submitFeedback").size();
        fill(form, "Anna Berger", "anna@example.com", "A table for the family?");
        // A phone that is not a number gets the invalid-input error and the form is not sent.
        type(form, R.id.view_contact_edittext_tel, "no phone");
        tap(form.findViewById(R.id.view_contact_send_button));
        assertEquals(screen.getString(R.string.str_edit_invalid_input), error(form, R.id.view_contact_edittext_tel));

        type(form, R.id.view_contact_edittext_tel, "+43 660 7654321");
        // Ticking the checkbox sends "call" as 1, and the venue's id 2 is sent as location_id.
        tap(form.findViewById(R.id.checkBox));
        tap(form.findViewById(R.id.view_contact_send_button));
        Map<String, String> sent = lastFeedback(before + 1);
        assertEquals("Anna Berger anna@example.com A table for the family? +43 660 7654321 1 2",
                sent.get("name") + " " + sent.get("email") + " " + sent.get("message") + " " + sent.get("phone")
                        + " " + sent.get("call") + " " + sent.get("location_id"));
        String done = screen.getString(R.string.strFeedbackSubmitted);
        StubBackend.await(() -> done.equals(toast()));
    }
}
