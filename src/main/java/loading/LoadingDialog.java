/*
 * Builds its view in code, a centred progress bar above a text view, inside a titleless Dialog.
 * The constructor registers it with LoadingUtils so that its activity's release reaches it. show
 * is skipped after release or while the activity is finishing, and release dismisses the dialog
 * and makes that permanent.
 */
package loading;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message. Once released (its activity is going away) it is not shown
 * again.
 */
public class LoadingDialog {
    private final Activity activity;
    private final Dialog dialog;
    private final TextView messageView;
    private String message;
    private boolean released;

    public LoadingDialog(Activity activity, String message, boolean cancelable) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp of padding converted to px: at density 3 it is 48.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        layout.addView(messageView);
        dialog.setContentView(layout);
        setCancelable(cancelable);
        setMessage(message);
        LoadingUtils.track(activity, this);
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isMessageDifferent(String text) {
        // TextUtils.equals treats two nulls as equal, while null and "" differ.
        return !TextUtils.equals(message, text);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setMessage(String text) {
        message = text;
        messageView.setText(text);
        // Empty text hides the view, leaving the spinner on its own.
        messageView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void show() {
        if (released || activity.isFinishing()) return;
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // Dismisses only a showing dialog, so a call before show or a second call does nothing.
        if (dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Package-private; in the code here only LoadingUtils.release calls it.
     */
    void release() {
        dismiss();
        released = true;
    }
}
