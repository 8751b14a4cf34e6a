/*
 * Maps stamp-redemption result codes to user-facing text and sends stamp requests to DataManager.
 * The answer to a request is not returned by redeemPointCard; callers read the code it later
 * delivers through getErrorMessage.
 */
package at.evterel.travelshack.views.pointscard;

import android.content.Context;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.utils.api.DataManager;

public class PointCardRedeemer {
    public String getErrorMessage(Context ctx, String result) {
        LogUtils.errorForClass(getClass(), "result:" + result);
        // Codes not listed here give an empty string. Callers count any message other than "0" or
        // "100000" as an error, so an unknown code still ends in the error dialog.
        String message = "";
        if (result.equals("-60000")) {
            message = ctx.getString(R.string.string_error_no_service);
        } else if (result.equals("-60003")) {
            // -60003, -60004, -60005 and -60006 all map to the same QR-code error text.
            message = ctx.getString(R.string.string_error_qr_code);
        } else if (result.equals("-60006")) {
            message = ctx.getString(R.string.string_error_qr_code);
        } else if (result.equals("-60004")) {
            message = ctx.getString(R.string.string_error_qr_code);
        } else if (result.equals("-60005")) {
            message = ctx.getString(R.string.string_error_qr_code);
        }  else if (result.equals("100000")) {
            // success codes are passed through unchanged
            message = "100000";
        } else if (result.equals("0")) {
            message = "0";
        }
        return message;
    }

    /**
     * Sends the scanned QR text and card id through DataManager.redeemStamp. The outcome arrives
     * later as a RedeemStampResultPayload event.
     */
    public void redeemPointCard(String contents, String id) {
        DataManager.getInstance().redeemStamp(id, contents);
    }
}
