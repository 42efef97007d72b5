// Stand-in for Android-PickerView's OptionsPickerView (not served): a dialog with one wheel (NumberPicker) per option list and OK/Cancel.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are shown by their toString(). With setPicker the second wheel lists the options linked to
 * the first wheel's choice; with setNPicker the wheels are independent (a null list has no wheel).
 * OK reports the chosen indexes to the select listener, turning a wheel reports them to the change
 * listener.
 */
public class OptionsPickerView<T> {
    private final Context mContext;
    private final OnOptionsSelectListener mSelectListener;
    private final OnOptionsSelectChangeListener mChangeListener;
    private final int mTextSizeSp;
    private final boolean mRestoreItem;

    private List<T> mOptions1;
    private List<List<T>> mLinkedOptions2;
    private List<T> mOptions2;
    private List<T> mOptions3;
    private final int[] mSelected = new int[3];

    private Dialog mDialog;
    private final NumberPicker[] mWheels = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener, int textSizeSp, boolean restoreItem) {
        mContext = context;
        mSelectListener = selectListener;
        mChangeListener = changeListener;
        mTextSizeSp = textSizeSp;
        mRestoreItem = restoreItem;
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        mOptions1 = options1;
        mLinkedOptions2 = options2;
        mOptions2 = null;
        mOptions3 = null;
        mDialog = null;
    }

    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        mOptions1 = options1;
        mLinkedOptions2 = null;
        mOptions2 = options2;
        mOptions3 = options3;
        mDialog = null;
    }

    public void setSelectOptions(int option1, int option2) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        refreshWheels();
    }

    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        refreshWheels();
        mDialog.show();
    }

    private List<T> listOf(int wheel) {
        switch (wheel) {
            case 0:
                return mOptions1;
            case 1:
                if (mLinkedOptions2 == null) {
                    return mOptions2;
                }
                return mSelected[0] < mLinkedOptions2.size() ? mLinkedOptions2.get(mSelected[0]) : null;
            default:
                return mOptions3;
        }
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
            if (mSelectListener != null) {
                // The view argument is always null here, unlike Android-PickerView, which passes
                // the clicked confirm view to onOptionsSelect.
                mSelectListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], null);
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            mWheels[i] = null;
            if (i != 1 && listOf(i) == null || i == 1 && mLinkedOptions2 == null && mOptions2 == null) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(mContext);
            wheel.setWrapSelectorWheel(false);
            // The text size is applied only on API 29 and up, since NumberPicker.setTextSize
            // exists only from that level. Below it, setContentTextSize has no effect in this
            // stub, while the library's own wheels apply it on any version.
            if (mTextSizeSp > 0 && Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp,
                        mContext.getResources().getDisplayMetrics()));
            }
            final int index = i;
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> onWheelChanged(index, newValue));
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        dialog.setContentView(root);
        return dialog;
    }

    private void onWheelChanged(int wheel, int value) {
        mSelected[wheel] = value;
        if (wheel == 0 && mLinkedOptions2 != null) {
            if (mRestoreItem) {
                mSelected[1] = 0;
            }
            refreshWheels();
        }
        if (mChangeListener != null) {
            mChangeListener.onOptionsSelectChanged(mSelected[0], mSelected[1], mSelected[2]);
        }
    }

    /** Puts each wheel's items in and keeps every selected index inside its list. */
    private void refreshWheels() {
        for (int i = 0; i < 3; i++) {
            List<T> items = listOf(i);
            int size = items == null ? 0 : items.size();
            mSelected[i] = Math.max(0, Math.min(mSelected[i], size - 1));
            NumberPicker wheel = mWheels[i];
            if (wheel == null) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            if (items != null) {
                for (T item : items) {
                    texts.add(String.valueOf(item));
                }
            }
            if (texts.isEmpty()) {
                texts.add("");
            }
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(texts.size() - 1);
            wheel.setDisplayedValues(texts.toArray(new String[0]));
            wheel.setValue(mSelected[i]);
        }
    }
}
