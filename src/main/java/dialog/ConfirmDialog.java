/*
 * Wraps a titleless Android Dialog whose content is inflated from a layout that must carry the
 * four ids looked up in the constructor. The setters, each with alias names that forward to one
 * method, fill texts and store listeners and return this for chaining. The button handlers are
 * wired once in the constructor and read the listener fields only at click time. So a listener set
 * after construction, even after show, still takes effect.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.telrirex.moliaoplus.R;

/**
 * A title, a message (or a layout of its own with the same ids) and two buttons. A button closes
 * the dialog, then runs its listener; the cancel button shows only once it is set.
 */
public class ConfirmDialog {
    private final Activity activity;
    private final Dialog dialog;
    private final View contentView;
    /**
     * Found by id in the inflated layout. A layout lacking tvDialogSure or tvDialogCancel fails in
     * the constructor. One lacking the title or message id fails only at setTitle or setMessage.
     */
    private final TextView titleView, messageView, positiveView, negativeView;
    private View.OnClickListener positiveListener, negativeListener;

    public ConfirmDialog(Activity activity) {
        this(activity, R.layout.mb_dialog_confirm);
    }

    public ConfirmDialog(Activity activity, int layoutId) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        dialog.setContentView(contentView);
        titleView = contentView.findViewById(R.id.tvDialogTitle);
        messageView = contentView.findViewById(R.id.tvDialogMessage);
        positiveView = contentView.findViewById(R.id.tvDialogSure);
        negativeView = contentView.findViewById(R.id.tvDialogCancel);
        // Hidden from the start; only setNegativeButton, directly or through its aliases, makes it
        // visible, and nothing hides it again.
        negativeView.setVisibility(View.GONE);
        positiveView.setOnClickListener(v -> {
            // The dialog closes before the listener runs, so it is closed whatever the listener
            // does; a null listener just closes it.
            dialog.dismiss();
            if (positiveListener != null) positiveListener.onClick(v);
        });
        negativeView.setOnClickListener(v -> {
            dialog.dismiss();
            if (negativeListener != null) negativeListener.onClick(v);
        });
    }

    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view so its space collapses; any later non-empty title
        // shows it again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitleText(String title) {
        return setTitle(title);
    }

    public ConfirmDialog title(String title) {
        return setTitle(title);
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setContent(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setContentText(String message) {
        return setMessage(message);
    }

    public ConfirmDialog message(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveView.setText(text);
        positiveListener = listener;
        return this;
    }

    public ConfirmDialog setConfirmButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public ConfirmDialog positiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    /**
     * Replaces only the listener; the button keeps its text from the layout or from an earlier
     * setPositiveButton.
     */
    public ConfirmDialog setConfirmListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeView.setText(text);
        negativeView.setVisibility(View.VISIBLE);
        negativeListener = listener;
        return this;
    }

    public ConfirmDialog setCancelButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public ConfirmDialog negativeButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    /**
     * With false, the back key no longer closes the dialog; the two buttons still dismiss it.
     */
    public ConfirmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ConfirmDialog show() {
        // Skipped for a finishing activity, whose window can't host a new dialog; this is returned
        // either way.
        if (!activity.isFinishing()) dialog.show();
        return this;
    }
}
