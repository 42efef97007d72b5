// Stand-in for BasePopup 3.x's BasePopupWindow (not served): the layout given to setContentView in an android PopupWindow.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * setContentView inflates the layout and calls onViewCreated. showPopupWindow places the content by
 * the popup gravity: RELATIVE_TO_ANCHOR puts it on the anchor's side that the gravity names
 * (BOTTOM = below it, CENTER_HORIZONTAL = centred on it, CENTER = over its centre). The background
 * colour fills the popup window; blur is not drawn.
 */
public abstract class BasePopupWindow {
    public enum GravityMode {
        RELATIVE_TO_ANCHOR
    }

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private int mPopupGravity = Gravity.CENTER;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    public Context getContext() {
        return mContext;
    }

    public void setContentView(@LayoutRes int layoutResId) {
        View contentView = LayoutInflater.from(mContext).inflate(layoutResId, new FrameLayout(mContext), false);
        mPopupWindow.setContentView(contentView);
        onViewCreated(contentView);
    }

    public void onViewCreated(@NonNull View contentView) {
    }

    public BasePopupWindow setBackgroundColor(int color) {
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(color));
        return this;
    }

    public BasePopupWindow setBlurBackgroundEnable(boolean blurBackgroundEnable) {
        return this;
    }

    public BasePopupWindow setPopupGravity(int popupGravity) {
        return setPopupGravity(GravityMode.RELATIVE_TO_ANCHOR, popupGravity);
    }

    /** RELATIVE_TO_ANCHOR is the only mode. */
    public BasePopupWindow setPopupGravity(GravityMode mode, int popupGravity) {
        mPopupGravity = popupGravity;
        return this;
    }

    public void showPopupWindow(View anchor) {
        View content = mPopupWindow.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int gravity = Gravity.getAbsoluteGravity(mPopupGravity, anchor.getLayoutDirection());
        int x;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = location[0] - width;
                break;
            case Gravity.RIGHT:
                x = location[0] + anchor.getWidth();
                break;
            default:
                x = location[0] + (anchor.getWidth() - width) / 2;
        }
        int y;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y = location[1] - height;
                break;
            case Gravity.BOTTOM:
                y = location[1] + anchor.getHeight();
                break;
            default:
                y = location[1] + (anchor.getHeight() - height) / 2;
        }
        mPopupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
