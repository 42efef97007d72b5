/*
 * A popup of actions on one family member: set or revoke vice leader, remove the member, open
 * their home page, and mute or unmute them. The constructor inflates the layout and caches its
 * views. Each show call fills the options from the given bean, moves the inner container to the
 * anchor view's on-screen position, and displays a full-screen window. Every action passes the
 * bean to the listener, if one is set, and then dismisses the popup. Because the click handlers
 * read the listener field when clicked, setListener may be called before or after show.
 */
package com.evdarex.sliao.ui.message.family.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.family.bean.FamilyMemberBeanPopup;
import com.evdarex.uikit.util.ThrottleClickListener;

//家族成员操作弹框
public class FamilyMemberListItemPopup extends PopupWindow {


    /**
     * The inflated layout, used as the popup's content view.
     */
    private View rootView;

    private TextView exchangePatriarchTV;
    private TextView outMemberTV;
    private TextView toUserHomeTV;
    private TextView noSpeakingTV;
    /**
     * The inner container, placed next to the anchor by its margins. Its parent must use
     * FrameLayout.LayoutParams, or the cast in initShowLocation fails.
     */
    private LinearLayout rootLL;

    /**
     * May be null; each click handler checks it before calling it.
     */
    private PopupWindowListener popupWindowListener;

    public FamilyMemberListItemPopup(Context context) {
        super(context);

        rootView = View.inflate(context, R.layout.app_widget_item_family_member_user_list, null);
        this.setContentView(rootView);

        exchangePatriarchTV = rootView.findViewById(R.id.tv_exchange_patriarch);
        outMemberTV = rootView.findViewById(R.id.tv_out_member);
        toUserHomeTV = rootView.findViewById(R.id.tv_to_user_home);
        noSpeakingTV = rootView.findViewById(R.id.tv_no_speaking);
        rootLL = rootView.findViewById(R.id.ll_root);


    }

    /**
     * whichOne 为 0 时显示设置/撤销副族长选项，为 1 时隐藏该选项
     */
    public void show(View view, int whichOne, FamilyMemberBeanPopup familyMemberBeanPopup) {
        // Content is bound first, then the container is positioned, then the window is sized and
        // shown.
        initView(whichOne, familyMemberBeanPopup);
        initShowLocation(view);
        // The window fills the whole screen, so the menu's on-screen position comes from rootLL's
        // margins, not from the show offsets.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);//点击外部消失
        // NO_GRAVITY with a 0,0 offset pins the full-screen window at the top-left corner.
        showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }


    public void setListener(PopupWindowListener popupWindowListener) {
        this.popupWindowListener = popupWindowListener;
    }

    //显示到位置
    private void initShowLocation(View view) {
        Rect rect = new Rect();
        // Fills rect with the part of the anchor that is visible, in global coordinates.
        view.getGlobalVisibleRect(rect);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLL.getLayoutParams();
        // Example: an anchor whose visible top is at 300 px, with a 60 px status bar, gives a 240
        // px top margin.
        layoutParams.topMargin = rect.top - BarUtils.getStatusBarHeight();
        ScreenUtils.getAppScreenWidth();
        layoutParams.leftMargin = rect.left;

        rootLL.setLayoutParams(layoutParams);
    }


    private void initView(int whichOne, FamilyMemberBeanPopup familyMemberBeanPopup) {

        // A whichOne other than 0 or 1 matches no case, so the option keeps the visibility and
        // click handler left by an earlier show on this same popup.
        switch (whichOne) {
            case 0://设置或撤销副族长
                Integer role = familyMemberBeanPopup.getRole();
                // A null role hides the vice-leader option entirely.
                exchangePatriarchTV.setVisibility(role != null ? View.VISIBLE : View.GONE);
                // Role 1 shows the revoke label and role 2 the set label. Any other non-null role
                // keeps the option visible with whatever text it already had.
                if (role != null && role == 1) {
                    exchangePatriarchTV.setText("撤销副族长");
                } else if (role != null && role == 2) {
                    exchangePatriarchTV.setText("设置为副族长");
                }
                // Handlers are replaced on every show, so each click acts on the bean passed to
                // the latest call.
                exchangePatriarchTV.setOnClickListener((ThrottleClickListener) v -> {
                    if (popupWindowListener != null) {
                        popupWindowListener.exchangePatriarch(familyMemberBeanPopup);
                    }
                    dismiss();
                });
                break;
            case 1://隐藏副族长选项
                exchangePatriarchTV.setVisibility(View.GONE);
                break;
        }

        //禁言or解禁
        noSpeakingTV.setText(familyMemberBeanPopup.isMute() ? "解禁" : "禁言");

        //踢出家族
        outMemberTV.setOnClickListener((ThrottleClickListener) v -> {
            if (popupWindowListener != null) {
                popupWindowListener.outMember(familyMemberBeanPopup);
            }
            dismiss();
        });

        //个人主页
        toUserHomeTV.setOnClickListener((ThrottleClickListener) v -> {
            if (popupWindowListener != null) {
                popupWindowListener.toUserHome(familyMemberBeanPopup);
            }
            dismiss();
        });

        //禁言
        noSpeakingTV.setOnClickListener((ThrottleClickListener) v -> {
            if (popupWindowListener != null) {
                popupWindowListener.noSpeakingTV(familyMemberBeanPopup);
            }
            dismiss();
        });

    }


    /**
     * Each callback receives the bean of the member the popup was shown for, and runs just before
     * the popup dismisses.
     */
    public interface PopupWindowListener {


        //交换族长
        void exchangePatriarch(FamilyMemberBeanPopup familyMemberBeanPopup);

        //踢出家族
        void outMember(FamilyMemberBeanPopup familyMemberBeanPopup);

        //用户主页
        void toUserHome(FamilyMemberBeanPopup familyMemberBeanPopup);


        //禁言
        void noSpeakingTV(FamilyMemberBeanPopup familyMemberBeanPopup);


    }

}
