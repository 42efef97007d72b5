/*
 * Runs a limited-time first-recharge offer as a chain of dialogs: the offer dialog, an optional
 * cancel confirmation, a payment channel picker, and, after some payment failures, a VIP intro.
 * Before each payment step the locally stored offer deadline is compared with the server time.
 * Once the deadline has been reached, the flow closes its dialogs, shows a countdown-ended toast
 * and runs finishRun. The offer dialog is passed along as activeDialog so later steps can close
 * it. finishRun may be null and runs when the flow ends by success, cancel or expiry, but not when
 * a payment fails.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.app.Dialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.ConfirmCancelLimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class FirstRechargeDiscountHelper {

    /**
     * userId may be null and is forwarded to the recharge call. The channel picker opens on top of
     * the offer dialog, which stays open until a later step dismisses it.
     */
    public static void showFirstRechargeDiscountDialog(Activity activity, Long userId, Runnable finishRun) {
        LimitedTimeOfferRechargeDialog dialog = new LimitedTimeOfferRechargeDialog(activity);
        dialog.setListener(new LimitedTimeOfferRechargeDialog.Listener() {
            @Override
            public void onConfirm(LimitedTimeOfferRechargeDialog dlg, RechargeShopItemBean rsib) {
                if (userId != null) {
                    // dlg becomes activeDialog so the channel step can close the offer dialog on
                    // success or expiry.
                    showRechargeChannelDialog(activity, userId, finishRun, rsib.getId(), dlg);
                } else {
                    showRechargeChannelDialog(activity, null, finishRun, rsib.getId(), dlg);
                }
            }

            @Override
            public void onCancel(LimitedTimeOfferRechargeDialog dlg, RechargeShopItemBean rsib) {
                // Closes at once when no item is chosen or the deadline is at or before server
                // time. Example: deadline 1000 and server time 1000 closes; a later deadline
                // instead asks for confirmation first.
                if (rsib == null || SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() <= CommonRepository.getInstance().getServerTime()) {
                    dlg.dismiss();
                    if (finishRun != null) {
                        finishRun.run();
                    }
                } else {
                    showConfirmCancelRechargeDialog(activity, userId, finishRun, rsib, dlg);
                }
            }
        });
        dialog.show();
    }

    private static void showRechargeChannelDialog(Activity activity, Long userId, Runnable finishRun, long rechargeId, Dialog activeDialog) {
        RechargeChannelDialog dialog = new RechargeChannelDialog(activity);
        // One-element array so the channel lambda can store the in-flight payment subscription and
        // the dismiss listener can dispose it; a lambda can only capture effectively final locals.
        final Disposable[] disposables = new Disposable[]{null};
        dialog.setListener((dlg, channel) -> {
            // Expiry is rechecked on every channel pick because time passes while dialogs are
            // open; an expired offer closes both dialogs and ends the flow without paying.
            if (SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() <= CommonRepository.getInstance().getServerTime()) {
                dlg.dismiss();
                activeDialog.dismiss();
                CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_limited_time_offer_recharge_countdown_end);
                if (finishRun != null) {
                    finishRun.run();
                }
                return;
            }

            CentralHub.getService(ILoading.class).showLoading();
            // The recharge runs against the current top activity rather than the passed one;
            // loading stays visible until doFinally, which runs on success, error or dispose.
            disposables[0] = RechargeUtil.recharge(ActivityUtils.getTopActivity(), rechargeId, channel, userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // Clearing the slot keeps a later dismiss from disposing a payment that
                        // has already finished.
                        disposables[0] = null;
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .subscribe(r -> {
                        dlg.dismiss();
                        activeDialog.dismiss();
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_recharge_success);
                        if (finishRun != null) {
                            finishRun.run();
                        }
                    }, t -> {
                        final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // A PayException with result state 0 shows the VIP intro instead of an
                        // error only if the intro is due, the user is not VIP and the local user
                        // exists with gender 1. Any other failure just toasts and leaves both
                        // dialogs open.
                        if (t instanceof RechargeUtil.PayException
                                && ((RechargeUtil.PayException) t).getResult().getState() == 0
                                && MoLiaoRepository.getInstance().shouldShowVipIntro()
                                && !SelfRepository.getInstance().isSelfVip()
                                && selfUser != null
                                && selfUser.getGender() == 1
                        ) {
                            // vip介绍页
                            showVipIntroDialog(activity);
                        } else { // 仅显示错误信息
                            CentralHub.getService(IToast.class).toastThrowable(t);
                        }
                    });
        });
        // Dismissing the picker disposes an unfinished payment, which also fires doFinally and
        // hides the loading.
        dialog.setOnDismissListener(i -> {
            if (disposables[0] != null) {
                disposables[0].dispose();
            }
        });
        dialog.show();
    }

    /**
     * Confirm rechecks expiry and then either ends the flow or opens the channel picker for rsib's
     * id; cancel closes this dialog and the offer dialog and ends the flow.
     */
    private static void showConfirmCancelRechargeDialog(Activity activity, Long userId, Runnable finishRun, RechargeShopItemBean rsib, Dialog activeDialog) {
        ConfirmCancelLimitedTimeOfferRechargeDialog dialog = new ConfirmCancelLimitedTimeOfferRechargeDialog(activity, rsib);
        dialog.setListener(new ConfirmCancelLimitedTimeOfferRechargeDialog.Listener() {
            @Override
            public void onConfirm(ConfirmCancelLimitedTimeOfferRechargeDialog dialog) {
                dialog.dismiss();
                // This dialog is already dismissed, so on expiry only activeDialog remains to
                // close.
                if (SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() <= CommonRepository.getInstance().getServerTime()) {
                    activeDialog.dismiss();
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_limited_time_offer_recharge_countdown_end);
                    if (finishRun != null) {
                        finishRun.run();
                    }
                } else {
                    if (userId != null) {
                        showRechargeChannelDialog(activity, userId, finishRun, rsib.getId(), activeDialog);
                    } else {
                        showRechargeChannelDialog(activity, null, finishRun, rsib.getId(), activeDialog);
                    }
                }
            }

            @Override
            public void onCancel(ConfirmCancelLimitedTimeOfferRechargeDialog dialog) {
                dialog.dismiss();
                activeDialog.dismiss();
                if (finishRun != null) {
                    finishRun.run();
                }
            }
        });
        dialog.show();
    }

    /**
     * onClose uses cancel, which also fires the dismiss listener, so the today-not-show choice is
     * saved whether the dialog is closed or the user opens VIP.
     */
    private static void showVipIntroDialog(Activity activity) {
        VipIntroDialog dialog = new VipIntroDialog(activity);
        dialog.setOnDismissListener(i -> {
            VipIntroDialog d = (VipIntroDialog) i;
            if (d.isTodayNotShow()) {
                MoLiaoRepository.getInstance().setTodayNotShowVIPIntro();
            }
        });
        dialog.setListener(new VipIntroDialog.Listener() {
            @Override
            public void onClose(VipIntroDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onOpenVip(VipIntroDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyVipActivity(activity);
            }
        });
        dialog.show();
    }
}
