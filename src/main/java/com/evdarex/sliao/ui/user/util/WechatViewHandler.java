/*
 * Drives the flow for viewing another user's WeChat id, starting from one status request and
 * branching into a dialog per state. wechatView shows a global loading indicator, asks the
 * repository for the status, and picks between invite, video call, buy and watch dialogs. Some
 * dialogs start a second request (sending an invite or buying) whose success leads on to a toast
 * or to the watch-and-report dialog. Every request is bound to the activity's ON_DESTROY and hides
 * the loading indicator in doFinally, so results arriving after destruction are dropped and the
 * indicator never stays up.
 */
package com.evdarex.sliao.ui.user.util;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.user.widget.WechatInvitedDialog;
import com.evdarex.sliao.ui.user.widget.WechatVideoCallDialog;
import com.evdarex.sliao.ui.user.widget.WechatWatchReportDialog;
import com.evdarex.sliao.ui.widget.WechatTipDialog;
import com.evdarex.sliao.util.CallHelper;
import com.blankj.utilcode.util.ClipboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class WechatViewHandler {

    public static void wechatView(ComponentActivity activity, long userId) {
        // Loading is shown before the request and hidden by doFinally, which runs on success,
        // error and disposal alike.
        CentralHub.getService(ILoading.class).showLoading();
        MoLiaoRepository.getInstance()
                .wechatView(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // 0: not set, 1: not purchased, 2: purchased
                    switch (bean.getStatus()) {
                        case 1:
                            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
                            // The call dialog is offered while the user's video time is below the
                            // configured limit; with a limit of 60, a time of 30 leads to the call
                            // dialog, while 60 or more goes straight to the buy dialog.
                            if (bean.getNotPurchased().getVideoTime() < configBean.getWechatVideoTimeLimit()) {
                                showWechatVideoCallDialog(activity, userId, bean.getNotPurchased().getVideoTime(), bean.getNotPurchased().getPrice());
                            } else {
                                showWechatBuyDialog(activity, userId, bean.getNotPurchased().getPrice());
                            }
                            break;
                        case 2:
                            // A purchased id is shown with a report option only when the reply
                            // allows a complaint, otherwise in a plain copy dialog.
                            if (bean.getPurchased().isCanComplaint()) {
                                showWechatWatchReportDialog(activity, bean.getPurchased().getWechat(), userId);
                            } else {
                                showWechatWatchDialog(activity, bean.getPurchased().getWechat());
                            }
                            break;
                        case 0:
                            // If an invite was already sent the user is offered a video call;
                            // otherwise they may send one.
                            if (bean.getNotSet().isInvite()) {
                                showWechatInvitedDialog(activity, userId);
                            } else {
                                showWechatInviteDialog(activity, userId);
                            }
                            break;
                        // Any status other than 0, 1 or 2 leaves the screen unchanged, with
                        // loading already hidden by doFinally.
                        default:
                            break;
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Confirming closes the dialog first and then starts a video call to the same user.
     */
    private static void showWechatInvitedDialog(ComponentActivity activity, long userId) {
        WechatInvitedDialog dialog = new WechatInvitedDialog(activity);
        dialog.setListener(invitedDialog -> {
            invitedDialog.dismiss();
            CallHelper.getInstance().callVideoVariable(activity, activity, userId, 1, null);
        });
        dialog.show();
    }

    private static void showWechatInviteDialog(ComponentActivity activity, long userId) {
        WechatTipDialog dialog = new WechatTipDialog(activity);
        dialog.setContent(activity.getString(R.string.app_dialog_wechat_invited_title));
        dialog.setConfirm(activity.getString(R.string.app_dialog_wechat_invite_content));
        // The dialog closes only after the invite request succeeds, so on failure the toast
        // appears while the dialog stays open for another try.
        dialog.setListener(tipDialog -> {
            CentralHub.getService(ILoading.class).showLoading();
            MoLiaoRepository.getInstance()
                    .wechatInviteSet(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(optional -> {
                        tipDialog.dismiss();
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_wechat_invite_success);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
        dialog.show();
    }

    /**
     * Same confirm behaviour as the invited dialog, but the dialog also shows the video time and
     * price passed in.
     */
    private static void showWechatVideoCallDialog(ComponentActivity activity, long userId, int videoTime, long price) {
        WechatVideoCallDialog dialog = new WechatVideoCallDialog(activity, videoTime, price);
        dialog.setListener(callDialog -> {
            callDialog.dismiss();
            CallHelper.getInstance().callVideoVariable(activity, activity, userId, 1, null);
        });
        dialog.show();
    }

    private static void showWechatBuyDialog(ComponentActivity activity, long userId, long price) {
        WechatTipDialog dialog = new WechatTipDialog(activity);
        // The price is formatted into the string resource, so that resource must hold a
        // placeholder matching a long.
        dialog.setContent(String.format(Locale.getDefault(), activity.getString(R.string.app_dialog_wechat_buy_content), price));
        dialog.setConfirm(activity.getString(R.string.app_dialog_wechat_buy_confirm));
        dialog.setListener(tipDialog -> {
            CentralHub.getService(ILoading.class).showLoading();
            MoLiaoRepository.getInstance()
                    .wechatPurchase(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        // As with the invite, the dialog closes only on success; the purchase
                        // reply carries the id, which then opens the report-capable watch dialog.
                        tipDialog.dismiss();
                        showWechatWatchReportDialog(activity, bean.getWechat(), userId);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
        dialog.show();
    }

    /**
     * Takes a plain Activity because it starts no lifecycle-bound request; it only shows and
     * handles the dialog.
     */
    private static void showWechatWatchReportDialog(Activity activity, String wechat, long userId) {
        WechatWatchReportDialog dialog = new WechatWatchReportDialog(activity, String.format(Locale.getDefault(), activity.getString(R.string.app_dialog_wechat_watch_content), wechat));
        dialog.setListener(new WechatWatchReportDialog.Listener() {
            @Override
            public void onConfirm(WechatWatchReportDialog dialog) {
                dialog.dismiss();
                // Confirm copies the id to the clipboard and confirms it with a toast.
                ClipboardUtils.copyText(wechat);
                CentralHub.getService(IToast.class).toastInfo(R.string.app_wechat_copy_success);
            }

            @Override
            public void onReport(WechatWatchReportDialog dialog) {
                dialog.dismiss();
                // Reporting routes to the report screen for this user, passing the fixed type
                // argument used here.
                RouterImpl.getInstance().toReport(activity, userId, 6);
            }
        });
        dialog.show();
    }

    /**
     * Copy-only variant used when a complaint is not allowed; confirming closes the dialog, copies
     * the id and shows the same toast.
     */
    private static void showWechatWatchDialog(Activity activity, String wechat) {
        WechatTipDialog dialog = new WechatTipDialog(activity);
        dialog.setContent(String.format(Locale.getDefault(), activity.getString(R.string.app_dialog_wechat_watch_content), wechat));
        dialog.setConfirm(activity.getString(R.string.app_dialog_wechat_watch_copy));
        dialog.setListener(tipDialog -> {
            tipDialog.dismiss();
            ClipboardUtils.copyText(wechat);
            CentralHub.getService(IToast.class).toastInfo(R.string.app_wechat_copy_success);
        });
        dialog.show();
    }
}
