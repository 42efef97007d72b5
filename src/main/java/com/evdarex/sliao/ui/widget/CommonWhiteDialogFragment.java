/*
 * Shows the same white confirm layout as a DialogFragment whose texts and flags all live in the
 * arguments bundle, so a recreated fragment rebuilds the same view from requireArguments.
 * newInstance is how it is created. onCreate sets a title-less style, onCreateView inflates the
 * layout and onViewCreated fills it. Either button dismisses first, then looks up the listener at
 * click time through getListener. The optional extra bundle travels untouched and comes back
 * through getExtra, so the receiver can tell which prompt answered.
 */
package com.evdarex.sliao.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * The white confirm dialog as a fragment, so it survives recreation. A click closes it and is
 * reported to the parent fragment or the activity, whichever implements the listener; the tag
 * and the extra tell the prompts apart.
 */
public class CommonWhiteDialogFragment extends DialogFragment {
    /**
     * Argument keys: newInstance writes them, and onViewCreated and getExtra read them back.
     */
    private static final String ARG_SHOW_CANCEL = "show_cancel";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_CONFIRM = "confirm";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_EXTRA = "extra";

    /**
     * A null confirm or cancel keeps the layout's button text. extra may be null, in which case
     * getExtra returns null.
     */
    public static CommonWhiteDialogFragment newInstance(boolean showCancel, String title, String content,
                                                        @Nullable String confirm, @Nullable String cancel,
                                                        @Nullable Bundle extra) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_CANCEL, showCancel);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_CONFIRM, confirm);
        args.putString(ARG_CANCEL, cancel);
        args.putBundle(ARG_EXTRA, extra);
        CommonWhiteDialogFragment fragment = new CommonWhiteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    public Bundle getExtra() {
        // requireArguments throws if the fragment was built without newInstance and never given
        // arguments.
        return requireArguments().getBundle(ARG_EXTRA);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is created, because it has no effect on a
        // dialog that already exists.
        setStyle(STYLE_NO_TITLE, R.style.uikit_common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_common_white, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // getBoolean defaults to false, so a missing flag hides the cancel button.
        boolean showCancel = args.getBoolean(ARG_SHOW_CANCEL);
        TextView titleTV = view.findViewById(R.id.tv_title);
        TextView contentTV = view.findViewById(R.id.tv_content);
        TextView confirmTV = view.findViewById(R.id.btn_confirm);
        TextView cancelTV = view.findViewById(R.id.btn_cancel);
        String title = args.getString(ARG_TITLE);
        titleTV.setText(title);
        titleTV.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentTV.setText(args.getString(ARG_CONTENT));
        // An empty or null label keeps the layout's default text for this button and for cancel
        // below.
        if (!TextUtils.isEmpty(args.getString(ARG_CONFIRM))) {
            confirmTV.setText(args.getString(ARG_CONFIRM));
        }
        if (!TextUtils.isEmpty(args.getString(ARG_CANCEL))) {
            cancelTV.setText(args.getString(ARG_CANCEL));
        }
        cancelTV.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        confirmTV.setOnClickListener((ThrottleClickListener) v -> {
            // Dismissal happens whether or not a listener exists, so every click closes the
            // dialog.
            dismiss();
            // The listener is looked up on each click rather than stored, so after recreation it
            // resolves to the current parent or activity.
            CommonWhiteDialogFragmentListener listener = getListener();
            if (listener != null) {
                listener.commonWhiteDialogFragmentConfirmClick(this);
            }
        });
        cancelTV.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            CommonWhiteDialogFragmentListener listener = getListener();
            if (listener != null) {
                listener.commonWhiteDialogFragmentCancelClick(this);
            }
        });
    }

    @Nullable
    private CommonWhiteDialogFragmentListener getListener() {
        // The parent fragment wins: if both it and the activity implement the interface, only the
        // fragment is told. If neither does, null comes back and the click just closes the dialog.
        if (getParentFragment() instanceof CommonWhiteDialogFragmentListener) {
            return (CommonWhiteDialogFragmentListener) getParentFragment();
        }
        if (getActivity() instanceof CommonWhiteDialogFragmentListener) {
            return (CommonWhiteDialogFragmentListener) getActivity();
        }
        return null;
    }

    public interface CommonWhiteDialogFragmentListener {
        void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment);

        void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment);
    }
}
