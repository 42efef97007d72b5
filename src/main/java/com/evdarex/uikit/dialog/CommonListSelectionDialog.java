/*
 * Builds one row per string in a full-width window at the bottom with its own animation. A row
 * click dismisses the dialog and then reports the row's position to the listener, if one is set.
 * The cancel view only dismisses.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.uikit.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.List;

/**
 * Bottom sheet listing options plus a cancel entry. Choosing an option closes it and reports the
 * option's index.
 */
public class CommonListSelectionDialog extends BaseDialog {
    /**
     * Kept as given, so the rows show the list's contents at the time the dialog is created.
     */
    private final List<String> mItems;
    /**
     * May stay null, in which case choosing a row only closes the dialog.
     */
    private Listener mListener;

    public CommonListSelectionDialog(Activity activity, List<String> items) {
        super(activity);
        mItems = items;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uikit_dialog_list_selection;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        LinearLayout itemsLL = findViewById(R.id.ll_items);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mItems.size(); i++) {
            // Copied into a final local so each click handler reports its own row; for items A, B,
            // C the second row reports 1.
            final int index = i;
            // Inflated with the container as parent for its layout params but left unattached,
            // because addView below attaches it.
            TextView itemTV = (TextView) inflater.inflate(R.layout.uikit_item_list_selection, itemsLL, false);
            itemTV.setText(mItems.get(i));
            itemTV.setOnClickListener((ThrottleClickListener) v -> {
                // Dismissed before the callback runs, so the listener can show another dialog
                // without this one still open.
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(this, index);
                }
            });
            itemsLL.addView(itemTV);
        }
        findViewById(R.id.tv_cancel).setOnClickListener((ThrottleClickListener) v -> dismiss());
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.uikit_dialog_animation;
    }

    public interface Listener {
        void onSelected(CommonListSelectionDialog dialog, int index);
    }
}
