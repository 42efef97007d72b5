/*
 * Opens a system DatePickerDialog on day 1 of the current month, with dates after now blocked. It
 * hides the day column when the platform has a view under the "day" id, and reports the picked
 * year and month as text.
 */
package dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a month, reported as yyyy-MM; months after the current one can't be picked.
 */
public class MonthPicker {
    private final Activity activity;
    private final OnMonthSelectedListener listener;

    public MonthPicker(Activity activity, OnMonthSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(activity, (view, year, month, day) ->
                listener.onMonthSelected(String.format(Locale.US, "%04d-%02d", year, month + 1)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        // getIdentifier returns 0 when no such id exists, and then no lookup is made; the day
        // column stays visible whenever no view is found.
        int dayId = activity.getResources().getIdentifier("day", "id", "android");
        View day = dayId == 0 ? null : picker.getDatePicker().findViewById(dayId);
        if (day != null) day.setVisibility(View.GONE);
        picker.show();
    }

    public interface OnMonthSelectedListener {
        void onMonthSelected(String month);
    }
}
