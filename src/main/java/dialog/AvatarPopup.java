/*
 * The sheet is built by init, which show calls on first use. Both rows pass through click, which
 * checks the callback activity, stamps the row with an id and forwards it to the listener.
 * activity builds the sheet, while callback only decides whether clicks are delivered.
 */
package dialog;

import android.app.Activity;
import android.view.View;

import cn.telrirex.moliaoplus.R;

/**
 * The avatar source sheet: camera (tvCamera) or album (tvSDCard). The rows' clicks go to the
 * listener, which tells them apart by id.
 */
public class AvatarPopup {
    private final Activity activity;
    private Activity callback;
    private View.OnClickListener listener;
    private ActionSheet sheet;

    public AvatarPopup(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Activity callback) {
        this.callback = callback;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void init() {
        // Calling init again builds a new sheet and drops the old one.
        sheet = new ActionSheet(activity);
        sheet.addItem(activity.getString(R.string.aml_str_take_photo), v -> click(v, R.id.tvCamera));
        sheet.addItem(activity.getString(R.string.aml_str_choose_album), v -> click(v, R.id.tvSDCard));
    }

    private void click(View v, int id) {
        // A click is dropped unless a listener and a callback are both set and the callback is not
        // finishing. The sheet has already closed either way.
        if (listener == null || callback == null || callback.isFinishing()) return;
        // The row's id is overwritten so the listener can tell tvCamera from tvSDCard by getId.
        v.setId(id);
        listener.onClick(v);
    }

    public boolean isShowing() {
        return sheet != null && sheet.isShowing();
    }

    public void show() {
        if (sheet == null) init();
        sheet.show();
    }
}
