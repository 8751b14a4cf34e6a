/*
 * Maps an error code string to a localized message from the app resources. Each lookup goes
 * through a guard that returns "" without a context, so with a null context every code yields "".
 * Codes not matched by any case keep the unknown-error text chosen first.
 */
package at.evterel.travelshack.utils;

import android.content.Context;

import at.evterel.travelshack.R;

public class ErrorMessages {

    /**
     * Lets callers without a context still get a non-null string instead of a failing resource
     * lookup.
     */
    private static String getString(Context ctx, int resId) {
        if (ctx != null) {
            return ctx.getString(resId);
        }
        return "";
    }

    public static String getErrorMessage(Context ctx, String errorCode) {
        // Preloaded so every code that sets nothing itself, including unlisted ones, returns the
        // unknown-error text.
        String errorMessage = getString(ctx, R.string.str_error_unknown);

        // A switch on a String throws NullPointerException when errorCode is null, so callers must
        // pass a non-null code.
        switch (errorCode) {
            case "ERROR_SERVER":
                errorMessage = getString(ctx, R.string.str_server_error);
                break;
            // Network errors and the no-timeout code share the time-out text.
            case "ERROR_NETWORK":
                errorMessage = getString(ctx, R.string.str_time_out);
                break;
            case "ERROR_NO_TIMEOUT":
                errorMessage = getString(ctx, R.string.str_time_out);
                break;
            case "ERROR_NO_INTERNET":
                errorMessage = getString(ctx, R.string.str_no_network_msg);
                break;
            // Numeric server codes arrive as strings, so "-60028" matches this switch but the
            // number -60028 turned into "-60028.0" would not.
            case "-60025":
                errorMessage = getString(ctx, R.string.str_error_no_pwd);
                break;
            case "-60026":
                errorMessage = getString(ctx, R.string.str_error_email_in_use);
                break;
            // This code maps to the same unknown-error text as the default.
            case "-60027":
                errorMessage = getString(ctx, R.string.str_error_unknown);
                break;
            case "-60028":
                errorMessage = getString(ctx, R.string.str_error_credentials_invalid);
                break;
            case "-60029":
                errorMessage = getString(ctx, R.string.str_error_user_not_found);
                break;
            case "-60030":
                errorMessage = getString(ctx, R.string.str_error_no_update_token);
                break;
            case "-60031":
                errorMessage = getString(ctx, R.string.str_error_invalid_update_token);
                break;
            case "-60032":
                errorMessage = getString(ctx, R.string.str_error_no_old_pwd);
                break;
            case "-60033":
                errorMessage = getString(ctx, R.string.str_error_invalid_old_pwd);
                break;
            case "-60034":
                errorMessage = getString(ctx, R.string.str_error_no_dob);
                break;
            case "-60035":
                errorMessage = getString(ctx, R.string.str_error_no_employee_id);
                break;
            case "-60036":
                errorMessage = getString(ctx, R.string.str_error_already_voted_3_today);
                break;
            case "-60037":
                errorMessage = getString(ctx, R.string.str_error_already_voted_this_today);
                break;
            // These two codes break out without a lookup, so they return the unknown-error text
            // like the default case.
            case "ERROR_CACHE_FILE_WRITE_READ_FAILED":
                break;
            case "NETWORK_ON_MAIN_THREAD_EXCEPTION":
                break;

            default:
                break;
        }
        return errorMessage;
    }
}
