/*
 * Bottom share sheet. The constructor inflates the layout as a full-width, wrap-height, focusable
 * popup and wires each of the four share targets to pick. Pick dismisses the sheet and then calls
 * the matching SharePopupListener method if a listener is set. showPopupWindow anchors the sheet
 * to the bottom of the activity's decor view.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evdarex.sliao.R;

/**
 * Bottom sheet with the four share targets; a tap closes it and tells the listener.
 */
public class SharePopupWindow extends PopupWindow {
    private final Activity mActivity;
    private SharePopupListener mListener;

    public SharePopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.app_popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        View root = getContentView();
        root.findViewById(R.id.tv_wx_friend).setOnClickListener(v -> pick(() -> mListener.wxFriendItem()));
        root.findViewById(R.id.tv_wx_circle).setOnClickListener(v -> pick(() -> mListener.wxCircleItem()));
        root.findViewById(R.id.tv_qq_friend).setOnClickListener(v -> pick(() -> mListener.qqFriendItem()));
        root.findViewById(R.id.tv_qq_zone).setOnClickListener(v -> pick(() -> mListener.qqZoneItem()));
    }

    /**
     * The sheet is dismissed even when no listener is set. The lambdas read mListener only after
     * the null check, so a tap before setListener just closes the sheet.
     */
    private void pick(Runnable item) {
        dismiss();
        if (mListener != null) {
            item.run();
        }
    }

    public void setListener(SharePopupListener listener) {
        mListener = listener;
    }

    public void showPopupWindow() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface SharePopupListener {
        void wxFriendItem();

        void wxCircleItem();

        void qqFriendItem();

        void qqZoneItem();
    }
}
