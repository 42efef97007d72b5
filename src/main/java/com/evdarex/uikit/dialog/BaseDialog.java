/*
 * Runs one fixed sequence in onCreate: content view first, then window gravity, size, dim and
 * animations from the overridable getters, then onViewCreated. The defaults give a centred
 * wrap-content window dimmed by half.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import com.evdarex.uikit.R;

/**
 * Dialog built from getLayoutId on first show. Subclasses find their views in onViewCreated and
 * shape the window through the getters below.
 */
public abstract class BaseDialog extends Dialog {
    /**
     * The activity passed in, kept for subclasses that need it in addition to the dialog's own
     * context.
     */
    protected final Activity mActivity;

    public BaseDialog(Activity activity) {
        this(activity, R.style.uikit_common_dialog);
    }

    public BaseDialog(Activity activity, @StyleRes int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        // getWindow can return null; the window settings are then skipped, but onViewCreated still
        // runs.
        if (window != null) {
            window.setGravity(getGravity());
            window.setLayout(getWindowWidth(), getWindowHeight());
            window.setDimAmount(getDimAmount());
            // Zero means no override, so the window keeps the animations it already has.
            if (getWindowAnimations() != 0) {
                window.setWindowAnimations(getWindowAnimations());
            }
        }
        onViewCreated(savedInstanceState);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void onViewCreated(Bundle savedInstanceState) {
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected float getDimAmount() {
        return 0.5F;
    }

    @StyleRes
    protected int getWindowAnimations() {
        return 0;
    }
}
