/*
 * Shows a bottom-anchored dialog that offers a voice call, a video call or cancel. The host
 * Activity must implement CallVideoAndVoiceDialogListener, because onAttach casts the context to
 * it. The two call options forward to that listener and then dismiss. An isLock flag passed
 * through the arguments sets the selected state of both labels.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

// 选择打开语音通话或者视频通话的对话框
public class CallVideoAndVoiceDialog extends DialogFragment {
    private static final String ARG_IS_LOCK = "is_lock";

    private FrameLayout voiceFL;
    private FrameLayout videoFL;
    private TextView voiceTV;
    private TextView videoTV;
    private TextView cancelTV;
    private CallVideoAndVoiceDialogListener mListener;
    private boolean isLock;

    /**
     * Passes isLock through the arguments rather than a field, so the value survives the fragment
     * being recreated.
     */
    public static CallVideoAndVoiceDialog newInstance(boolean isLock) {
        CallVideoAndVoiceDialog fragment = new CallVideoAndVoiceDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_LOCK, isLock);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the dialog was built without newInstance.
        isLock = requireArguments().getBoolean(ARG_IS_LOCK);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_call_voice_and_video, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        voiceFL = view.findViewById(R.id.fl_voice);
        videoFL = view.findViewById(R.id.fl_video);
        voiceTV = view.findViewById(R.id.tv_voice);
        videoTV = view.findViewById(R.id.tv_video);
        cancelTV = view.findViewById(R.id.tv_cancel);
        // Both labels show as selected only when isLock is false.
        boolean result = !isLock;
        voiceTV.setSelected(result);
        videoTV.setSelected(result);
        voiceFL.setOnClickListener((ThrottleClickListener) v -> {
            // The host is notified before dismiss, while the dialog is still attached.
            mListener.callVoiceOnclickListener();
            dismiss();
        });
        videoFL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.callVideoOnclickListener();
            dismiss();
        });
        cancelTV.setOnClickListener((ThrottleClickListener) v -> dismiss());
    }

    @Override

    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Rethrows with a message naming the host, so a host that lacks the interface fails
            // fast when the dialog attaches.
            mListener = (CallVideoAndVoiceDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CallVideoAndVoiceDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings must wait until onStart, when the dialog and its window exist. The
        // window is made transparent, full-width, wrap-height, bottom-aligned and dimmed to 0.8
        // behind.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.8f;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    public interface CallVideoAndVoiceDialogListener {
        void callVoiceOnclickListener();

        void callVideoOnclickListener();
    }
}
