/*
 * Adds one ActionSheet item per option, each reporting its own text to the listener. build may be
 * called before show; otherwise the first show builds the sheet, and that same sheet is reused on
 * later shows.
 */
package dialog;

import android.app.Activity;

import java.util.List;

/**
 * Picks one of a fixed list of profile values; the chosen text is reported.
 */
public class OptionPickerDialog {
    private final Activity activity;
    private final List<String> options;
    private OnSelectedListener listener;
    private ActionSheet sheet;

    public OptionPickerDialog(Activity activity, List<String> options) {
        this.activity = activity;
        this.options = options;
    }

    public OptionPickerDialog setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public OptionPickerDialog build() {
        sheet = new ActionSheet(activity);
        for (final String option : options) {
            sheet.addItem(option, v -> {
                // The listener is read at tap time, so one set after build still receives the
                // choice.
                if (listener != null) listener.onSelected(option);
            });
        }
        return this;
    }

    public void show() {
        if (sheet == null) build();
        // A show while the sheet is already up does nothing.
        if (!sheet.isShowing()) sheet.show();
    }

    public interface OnSelectedListener {
        void onSelected(String value);
    }
}
