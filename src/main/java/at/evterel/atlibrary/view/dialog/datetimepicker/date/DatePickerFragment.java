package at.evterel.atlibrary.view.dialog.datetimepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog (the framework's DatePickerDialog) as a DialogFragment. The month is 0-based,
 * as in Calendar.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        void onDateSet(DatePickerFragment view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * listener is kept only in the field, not in the arguments, so a recreated fragment has none
     * and drops the chosen date.
     */
    private OnDateSetListener listener = null;
    /**
     * -1 means no limit. Both years must be set for the range to apply.
     */
    private int minYear = -1;
    private int maxYear = -1;

    /**
     * The framework picker neither vibrates nor closes on a tap on a day, so vibrate and
     * closeOnSingleTapDay are taken as false, which is what the callers pass.
     */
    public static DatePickerFragment newInstance(int year, int monthOfYear, int dayOfMonth, boolean vibrate, boolean closeOnSingleTapDay, OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        // 0-based, so 0 means January.
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Offers the dates from January 1 of minYear to December 31 of maxYear.
     */
    public void setYearRange(int minYear, int maxYear) {
        // Read only in onCreateDialog, so call this before the dialog is shown. The range is not
        // kept when the fragment is recreated.
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, getArguments().getInt("year"), getArguments().getInt("month"), getArguments().getInt("day"));
        if (minYear != -1 && maxYear != -1) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes the time fields, so the limits fall at midnight in the default time
            // zone.
            calendar.clear();
            calendar.set(minYear, Calendar.JANUARY, 1);
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            // Midnight at the start of December 31 still leaves that day selectable.
            calendar.set(maxYear, Calendar.DECEMBER, 31);
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (listener != null) {
            // monthOfYear is passed on 0-based, as the dialog gives it.
            listener.onDateSet(this, year, monthOfYear, dayOfMonth);
        }
    }
}
