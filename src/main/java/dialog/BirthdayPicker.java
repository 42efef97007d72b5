/*
 * Opens a date dialog and passes the chosen date to the listener as text.
 */
package dialog;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker that reports the date as yyyy-MM-dd; dates after today can't be picked.
 */
public class BirthdayPicker {
    private final Activity activity;
    private DateSelectListener listener;

    public BirthdayPicker(Activity activity) {
        this.activity = activity;
    }

    public BirthdayPicker setOnDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        Calendar c = Calendar.getInstance();
        // The dialog opens on today's date minus 18 years. That is only the start, not a limit:
        // any earlier date can be picked, and any later one up to today.
        c.add(Calendar.YEAR, -18);
        DatePickerDialog picker = new DatePickerDialog(activity, (view, year, month, day) -> {
            if (listener != null) {
                // The picker's months are zero-based, so 1 is added. Locale.US keeps the digits
                // ASCII. For example, month 2 and day 7 give "-03-07".
                listener.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The maximum date is now, so future days are disabled.
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        picker.show();
    }

    public interface DateSelectListener {
        void onDateSelected(String date);
    }
}
