/*
 * A dialog that shows a family notice text and closes when its confirm button is pressed.
 * newInstance puts the text in the argument bundle, and onViewCreated reads it back into the
 * content TextView. onStart gives the window a custom animation and a transparent background,
 * wraps it to its content, centres it and dims what lies behind it by 0.4.
 */
package com.evdarex.sliao.ui.message.family.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * 功能描述：家族公告对话框
 */
public class FamilyNoticeDialog extends DialogFragment {


    /**
     * Bundle key shared by newInstance, which writes the notice, and onViewCreated, which reads
     * it.
     */
    private static final String FAMILY_NOTICE = "family_notice";

    /**
     * Keeping the text in the arguments lets it survive when the framework recreates the fragment.
     * A null notice is stored as null and leaves the text view empty.
     */
    public static FamilyNoticeDialog newInstance(String familyNotice) {
        FamilyNoticeDialog multiDeviceLoginDialog = new FamilyNoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putString(FAMILY_NOTICE, familyNotice);
        multiDeviceLoginDialog.setArguments(bundle);
        return multiDeviceLoginDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_family_notice, container);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireArguments throws if the fragment was not created through newInstance.
        String familyNotice = requireArguments().getString(FAMILY_NOTICE);
        // The confirm button only closes the dialog; it triggers no other action.
        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
        });
        ((TextView) view.findViewById(R.id.tv_context)).setText(familyNotice);

    }


    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment has no dialog at this point.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        // Replaces the default dialog background with a transparent one, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The size, dimming and centring take effect only through the setAttributes call that
        // follows.
        if (windowParams != null) {
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.dimAmount = 0.4f;
            windowParams.gravity = Gravity.CENTER;
            window.setAttributes(windowParams);
        }
    }


}
