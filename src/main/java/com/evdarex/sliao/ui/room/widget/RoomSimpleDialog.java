/*
 * Builds the bottom sheet shared by the room's simple dialogs. onCreateView inflates the layout
 * from getLayoutId and keeps the title, content and entry container. Subclasses then fill those in
 * onViewCreated and append entries through addItem. onStart stretches the dialog window along the
 * bottom of the screen.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Base of the room's plain bottom dialogs: a title, a text and a column of tappable entries
 * (app_dialog_room_simple, or the layout of getLayoutId). Subclasses fill them in onViewCreated.
 */
public abstract class RoomSimpleDialog extends DialogFragment {
    /**
     * Null when the layout from getLayoutId has no tv_title; the same holds for the two fields
     * below and their ids.
     */
    protected TextView titleTV;
    protected TextView contentTV;
    private LinearLayout itemsLL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.uikit_common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        titleTV = view.findViewById(R.id.tv_title);
        contentTV = view.findViewById(R.id.tv_content);
        itemsLL = view.findViewById(R.id.ll_items);
        return view;
    }

    /** The dialog's layout; the title, text and entries are looked up in it when it has them. */
    protected int getLayoutId() {
        return R.layout.app_dialog_room_simple;
    }

    /**
     * Resolves the string resource, so like the other overload it needs the fragment attached.
     */
    protected TextView addItem(@StringRes int text, @Nullable Runnable action) {
        return addItem(getString(text), action);
    }

    /**
     * Usable only after onCreateView, and only with a layout that has ll_items; entries stack in
     * call order. Without an action the entry gets no click listener. The returned view lets
     * callers restyle the entry.
     */
    protected TextView addItem(CharSequence text, @Nullable Runnable action) {
        TextView item = new TextView(requireContext());
        item.setText(text);
        item.setTextSize(15F);
        item.setTextColor(0xFF333333);
        // Padding is 16 dp on the sides and 12 dp above and below, converted to pixels.
        item.setPadding(SizeUtils.dp2px(16F), SizeUtils.dp2px(12F), SizeUtils.dp2px(16F), SizeUtils.dp2px(12F));
        if (action != null) {
            item.setOnClickListener((ThrottleClickListener) v -> action.run());
        }
        itemsLL.addView(item);
        return item;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, when the dialog already exists; requireNonNull throws if the fragment
        // shows no dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }
}
