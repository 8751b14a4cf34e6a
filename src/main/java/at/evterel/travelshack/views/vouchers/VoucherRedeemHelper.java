/*
 * Turns a voucher-redeem result code into a localized message and starts the redeem request
 * through DataManager. Callers start a request with redeemVoucher, receive the code later in a
 * TagEventPayload, and pass it to getRedeemMessage; a returned "0" is their success signal.
 */
package at.evterel.travelshack.views.vouchers;

import android.content.Context;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.utils.api.DataManager;

public class VoucherRedeemHelper {

    /**
     * Every code is logged at error level first, and a null resultCode throws on equals. Codes in
     * one group share a string: "-60007", "-60008" and "-60009" all give
     * strRedeemVoucherCodeErrorMessageWrongEmployeeId. A code not listed returns the empty string,
     * which callers treat as a failure like any other text that is not "0".
     */
    public String getRedeemMessage(Context context, String resultCode) {
        LogUtils.errorForClass(getClass(), "result:" + resultCode);

        String message = "";
        if(resultCode.equals("-60000")) {
            message = context.getString(R.string.string_error_no_service);

        } else if(resultCode.equals("-60007")) {
            message = context.getString(R.string.strRedeemVoucherCodeErrorMessageWrongEmployeeId);

        } else if(resultCode.equals("-60008")) {
            message = context.getString(R.string.strRedeemVoucherCodeErrorMessageWrongEmployeeId);

        } else if(resultCode.equals("-60009")) {
            message = context.getString(R.string.strRedeemVoucherCodeErrorMessageWrongEmployeeId);

        } else if(resultCode.equals("-60010")) {
            message = context.getString(R.string.strRedeemVoucherCodeErrorMessageCodeNotWithinHappyHour);

        } else if(resultCode.equals("-60011")) {
            message = context.getString(R.string.strRedeemVoucherCodeErrorMessageCodeNotWithinHappyHour);

        } else if(resultCode.equals("-60012")) {
            message = context.getString(R.string.strRedeemVoucherCodeErrorMessageCodeNotWithinHappyHour);

        } else if(resultCode.equals("-60004")) {
            message = context.getString(R.string.strRedeemVoucherCodeErrorMessage);

        } else if(resultCode.equals("-60005")) {
            message = context.getString(R.string.strRedeemVoucherCodeErrorMessage);

        } else if(resultCode.equals("0")) {
            message = "0";
        }

        return message;
    }

    /**
     * Only starts the request; the result arrives later as a TagEventPayload event.
     */
    public void redeemVoucher(String voucherId, String qrCode, String type) {
        DataManager.getInstance().redeemVoucher(voucherId, qrCode, type);
    }

}
