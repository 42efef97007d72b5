/*
 * Rows are TextViews added to a vertical LinearLayout, which is the content of a title-less Dialog
 * pinned to the bottom at full width. addItem returns the sheet so calls can be chained. The first
 * show appends a cancel row, so rows added after that appear below it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom sheet of text rows and a cancel row. A row closes the sheet, then runs its listener.
 */
public class ActionSheet {
    private final Activity activity;
    private final Dialog dialog;
    private final LinearLayout list;
    private boolean cancelAdded;

    public ActionSheet(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width with wrapped height makes the dialog sit as a strip along the bottom
            // edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public ActionSheet addItem(String text, final View.OnClickListener listener) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        row.setGravity(Gravity.CENTER);
        // 14 dp of padding in pixels, for example 42 px at density 3.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(v -> {
            // The sheet closes before the listener runs, so the listener may open another dialog.
            // A null listener, as on the cancel row, just closes the sheet.
            dialog.dismiss();
            if (listener != null) listener.onClick(v);
        });
        list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        // A finishing activity can no longer host a dialog window, so show does nothing.
        if (activity.isFinishing()) return;
        // The flag keeps repeated shows from adding more cancel rows.
        if (!cancelAdded) {
            cancelAdded = true;
            addItem("取消", null);
        }
        dialog.show();
    }
}
