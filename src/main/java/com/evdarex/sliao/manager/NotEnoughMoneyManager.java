/*
 * Reacts to a low-balance event with a confirm dialog on the top activity; confirming routes to
 * the recharge screen. Other code can call the public methods directly, either to show the same
 * dialog with a target user id or to open recharge without it.
 */
package com.evdarex.sliao.manager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * When the balance is too low, offers the recharge screen. The user id, when given, is the one
 * the money was meant for.
 */
public class NotEnoughMoneyManager {
    private static NotEnoughMoneyManager sInstance;

    private NotEnoughMoneyManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static NotEnoughMoneyManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotEnoughMoneyManager();
        }
        return sInstance;
    }

    public void onNotEnoughMoneyWithUserId(Long userId) {
        // The dialog is built on whatever activity is on top at call time, and each call creates a
        // new dialog.
        CommonWhiteDialog dialog = new CommonWhiteDialog(ActivityUtils.getTopActivity());
        dialog.setTitle(Utils.getApp().getString(R.string.app_common_dialog_title));
        dialog.setContent(Utils.getApp().getString(R.string.app_room_please_recharge));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // The dialog is closed first, then the recharge screen opens with the same user
                // id, which may be null.
                showRechargeDialog(userId);
            }
        });
        dialog.show();
    }

    public void showRechargeDialog(Long userId) {
        RouterImpl.getInstance().toMineRecharge(ActivityUtils.getTopActivity(), userId);
    }

    /**
     * Goes to the same recharge route as showRechargeDialog, with the same arguments.
     */
    public void showDiscountRechargeDialog(Long userId) {
        RouterImpl.getInstance().toMineRecharge(ActivityUtils.getTopActivity(), userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent event) {
        // The event path carries no user id, so null is passed through to the recharge route.
        onNotEnoughMoneyWithUserId(null);
    }
}
