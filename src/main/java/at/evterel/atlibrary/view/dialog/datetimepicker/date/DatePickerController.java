package at.evterel.atlibrary.view.dialog.datetimepicker.date;

/**
 * Package-private, so only types in this package can implement or call it.
 */
interface DatePickerController {

    public void setOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    void setDate(int year, int monthOfYear, int dayOfMonth);

    int getCurrentView();

    void setCurrentView(int viewIndex);

    public int getFirstDayOfWeek();

    public MonthAdapter.MonthAdapterCallback getMonthAdapter();

    public int getMinYear();

}
