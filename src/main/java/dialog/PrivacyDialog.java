package dialog;

import android.app.Activity;
import android.view.View;

import cn.telrirex.moliaoplus.R;

/**
 * Asks for agreement to the user agreement and privacy policy before anything else starts. It
 * cannot be dismissed without an answer.
 */
public class PrivacyDialog {
    private final ConfirmDialog dialog;

    public PrivacyDialog(Activity activity) {
        dialog = new ConfirmDialog(activity)
                .setTitle(activity.getString(R.string.aml_str_privacy_title))
                .setMessage(activity.getString(R.string.aml_str_privacy_content, activity.getString(R.string.app_name)))
                .setCancelable(false);
    }

    public PrivacyDialog setOnAgreeClickListener(View.OnClickListener listener) {
        dialog.setPositiveButton(dialog.getContentView().getContext().getString(R.string.aml_str_agree), listener);
        return this;
    }

    public PrivacyDialog setCancelButton(String text, View.OnClickListener listener) {
        dialog.setNegativeButton(text, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
