/*
 * Bottom sheet for adding a text greeting of at most 50 characters. A TextWatcher trims input and
 * updates the counter, the add button uploads the text through AutoGreetRepository and hands the
 * result to the listener, and show and dismiss pair keyboard display with a listener that raises
 * the window above the soft keyboard.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GreetSettingAddTextDialog extends BaseDialog {
    /**
     * Cap enforced by truncation in afterTextChanged rather than by an input filter.
     */
    private final int maxCount = 50;
    private EditText contentET;
    private TextView countTV;
    private Listener mListener;

    public GreetSettingAddTextDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_greet_setting_add_text;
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
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        contentET = findViewById(R.id.et_content);
        countTV = findViewById(R.id.tv_count);
        Button addBtn = findViewById(R.id.btn_add);

        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text past the cap is cut off, e.g. pasting up to 53 characters deletes 50..53
                // leaving 50; the deletion re-enters this callback, which then only refreshes the
                // counter to "50/50".
                if (editable.length() > maxCount) {
                    editable.delete(maxCount, editable.length());
                }
                countTV.setText(editable.length() + "/" + maxCount);
            }
        });

        // Sets the counter before any edit, since the watcher runs only on change.
        countTV.setText(contentET.getText().length() + "/" + maxCount);

        addBtn.setOnClickListener((ThrottleClickListener) v -> {
            // Empty text is rejected with a toast and no request is sent.
            if (contentET.getText().length() == 0) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_greet_setting_add_text_empty);
                return;
            }
            KeyboardUtils.hideSoftInput(contentET);
            // The window drops back to the bottom right after hiding the keyboard, without waiting
            // for the keyboard listener.
            updateDialogPosition(0);
            CentralHub.getService(ILoading.class).showLoading();
            // Loading is hidden in doFinally on both outcomes; on success the dialog closes before
            // the listener receives the repository's TextBean, and errors are shown as a toast.
            AutoGreetRepository.getInstance().addTextWord(contentET.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(ViewScopeProvider.from(addBtn)))
                    .subscribe(textBean -> {
                        dismiss();
                        if (mListener != null) {
                            mListener.onTextAddSuccess(GreetSettingAddTextDialog.this, textBean);
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    @Override
    public void show() {
        super.show();
        KeyboardUtils.showSoftInput(contentET);
        // Each show registers a keyboard-height listener on the activity that moves the window
        // through updateDialogPosition.
        KeyboardUtils.registerSoftInputChangedListener(mActivity, GreetSettingAddTextDialog.this::updateDialogPosition);
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInput(contentET);
        // Unregistered before the dialog closes so keyboard changes no longer move this window.
        KeyboardUtils.unregisterSoftInputChangedListener(mActivity.getWindow());
        super.dismiss();
    }

    /**
     * With bottom gravity, layoutParams.y offsets the window up from the bottom edge, so it sits
     * on top of a keyboard of that height; negative heights are clamped to 0.
     */
    private void updateDialogPosition(int keyboardHeight) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            return;
        }
        layoutParams.y = Math.max(0, keyboardHeight);
        window.setAttributes(layoutParams);
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public interface Listener {
        void onTextAddSuccess(GreetSettingAddTextDialog dialog, TextsBean.TextBean textBean);
    }
}
