// Stand-in for Android-PickerView's TimePickerView (not served): a year-month-day dialog (android DatePicker) with OK/Cancel.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** OK reports the chosen day (at 00:00 local time) to the listener; the range bounds the choice. */
public class TimePickerView {
    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final Calendar mStart;
    private final Calendar mEnd;
    private Calendar mDate = Calendar.getInstance();
    private Dialog mDialog;
    private DatePicker mPicker;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar start, Calendar end) {
        mContext = context;
        mListener = listener;
        mStart = start;
        mEnd = end;
    }

    /** A null date keeps the current one (today at first). */
    public void setDate(Calendar date) {
        if (date != null) {
            mDate = (Calendar) date.clone();
        }
    }

    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        mPicker.updateDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        mDialog.show();
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(mContext);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(mContext);
        Button cancel = new Button(mContext);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button ok = new Button(mContext);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            // Only the year, month and day are set after clear(), so the reported date is local
            // midnight. Unlike Android-PickerView, this stub has no hour, minute or second wheels.
            chosen.set(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
            mDate = chosen;
            if (mListener != null) {
                // The view argument is always null here, while Android-PickerView passes the view
                // given to show(View).
                mListener.onTimeSelect(chosen.getTime(), null);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        mPicker = new DatePicker(mContext);
        if (mStart != null) {
            mPicker.setMinDate(mStart.getTimeInMillis());
        }
        if (mEnd != null) {
            mPicker.setMaxDate(mEnd.getTimeInMillis());
        }
        root.addView(mPicker);
        dialog.setContentView(root);
        return dialog;
    }
}
