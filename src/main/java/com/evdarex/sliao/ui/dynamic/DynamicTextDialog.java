/*
 * A full-width text-entry dialog pinned to the bottom of the screen with no dim behind it, which
 * hands the typed text to a listener when Enter is released or the send button is tapped.
 * onViewCreated wires the views and picks the hint: a default reply prompt when userName is empty,
 * otherwise a reply prompt naming that user. onStart registers a soft-keyboard height callback and
 * focuses the field, and onStop removes the callback and hides the keyboard. The callback raises
 * the window by the keyboard height so the input row sits above the keyboard.
 */
package com.evdarex.sliao.ui.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;

import java.util.Locale;

public class DynamicTextDialog extends BaseDialog {
    private final String userName;
    private EditText editText;
    private Button speakSendBTN;
    /**
     * May be null; both send paths check it, so text submitted before setListener is called is
     * dropped. The dialog neither clears the field nor dismisses itself, which is left to the
     * listener.
     */
    private Listener mListener;

    public DynamicTextDialog(Activity activity, String userName) {
        super(activity);
        this.userName = userName;
    }

    @Override
    protected float getDimAmount() {
        return 0F;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_dynamic_text;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.app_dialog_txt_animation;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        editText = findViewById(R.id.et_modify_name);
        speakSendBTN = findViewById(R.id.btn_speak_send);
        // Focus is requested in onStart, so this makes the keyboard open as soon as the dialog
        // shows, without a tap on the field.
        editText.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });
        // Returning false lets the EditText handle the key as well.
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Matching only ACTION_UP makes one Enter press send once instead of on both key down
            // and key up.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                if (mListener != null) {
                    mListener.onTextInput(this, editText.getText().toString());
                }
            }
            return false;
        });
        speakSendBTN.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onTextInput(this, editText.getText().toString());
            }
        });
        editText.setHint(TextUtils.isEmpty(userName) ? mActivity.getString(R.string.app_activity_dynamic_detail_reply_context_input) : String.format(Locale.getDefault(), "回复 %s :", userName));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keyboard height changes drive updateDialogPosition while the dialog is started. onStop
        // unregisters the callback.
        KeyboardUtils.registerSoftInputChangedListener(mActivity, this::updateDialogPosition);
        editText.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyboardUtils.unregisterSoftInputChangedListener(mActivity.getWindow());
        KeyboardUtils.hideSoftInput(editText);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    private void updateDialogPosition(int height) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // With bottom gravity, y is the offset up from the bottom edge. A height of 300
                // raises the dialog 300 px. A negative height such as -5 clamps to 0, leaving it
                // at the bottom.
                params.y = Math.max(0, height);
                window.setAttributes(params);
            }
        }
    }

    /**
     * The dialog is passed along so the receiver can dismiss it after handling the text.
     */
    public interface Listener {
        void onTextInput(DynamicTextDialog dialog, String text);
    }
}
