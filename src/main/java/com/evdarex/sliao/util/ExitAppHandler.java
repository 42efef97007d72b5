/*
 * Decides what a back press does: either the task goes to the background, or a press-twice toast
 * shows, or one of several exit dialogs appears. onBackPressed branches on the gender value of the
 * locally cached self user. A null user or gender 2 leaves at once. Gender 0 checks daily tasks,
 * then online intimacy conversations, then unread messages. Any other gender tries a quick random
 * video match, then falls back to unread conversations and recharge offers. Each show* method
 * builds one dialog whose exit button moves the task to the back and whose confirm button routes
 * elsewhere. The shared singleton keeps mTime for the press-twice check in confirmExitApp.
 */
package com.evdarex.sliao.util;

import android.app.Activity;

import androidx.activity.ComponentActivity;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.main.ExitDiscountRechargeDialog;
import com.evdarex.sliao.ui.main.ExitFirstRechargeDialog;
import com.evdarex.sliao.ui.main.ExitIntimacyDialog;
import com.evdarex.sliao.ui.main.ExitTaskDialog;
import com.evdarex.sliao.ui.main.ExitUnreadDialog;
import com.evdarex.sliao.ui.main.ExitUserDialog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ExitAppHandler {
    private static ExitAppHandler sInstance;

    private ExitAppHandler() {
    }

    /**
     * Creates the single instance on first call and returns the same object afterwards, so mTime
     * survives across back presses.
     */
    public static ExitAppHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ExitAppHandler();
        }
        return sInstance;
    }

    /**
     * Time in milliseconds of the last press that showed the exit toast; starting at 0 means the
     * first press after launch always toasts.
     */
    private long mTime = 0;

    /**
     * The first two branches show dialogs synchronously, so the caller must be on the UI thread;
     * the third shows its dialog from a main-thread observer whose subscription is bounded by the
     * activity's lifecycle through AutoDispose.
     */
    public void onBackPressed(ComponentActivity activity) {
        final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // A missing local user or gender value 2 skips every dialog and the press-twice check and
        // backgrounds the task immediately.
        if (selfUser == null || selfUser.getGender() == 2) {
            activity.moveTaskToBack(true);
        } else if (selfUser.getGender() == 0) {
            MoLiaoTaskInfoBean taskInfo = MoLiaoRepository.getInstance().getTaskList();
            // Conversations are only examined once every daily task is done; otherwise the task
            // dialog is shown with the first value of the reward pair.
            if (TaskUtil.isAllDailyTaskCompleted(taskInfo)) {
                boolean hasOnlineC2C = false;
                // Takes the first intimacy conversation whose getC2c() is non-null and online;
                // conversations with a null getC2c() are skipped.
                for (MoLiaoConversation conversation : MoLiaoRepository.getInstance().getIntimacyConversations()) {
                    if (conversation.getC2c() != null
                            && conversation.getC2c().isOnline()) {
                        hasOnlineC2C = true;
                        break;
                    }
                }

                if (hasOnlineC2C) {
                    showExitIntimacyDialog(activity);
                } else {
                    // Boxed Long so null means no match; the loop picks the first conversation, in
                    // getConversations order, whose user has gender 1 and at least one unread
                    // message.
                    Long unreadUserId = null;
                    for (MoLiaoConversation conversation : MoLiaoRepository.getInstance().getConversations()) {
                        if (conversation.getC2c() != null
                                && conversation.getC2c().getUser().getGender() == 1
                                && conversation.getUnreadNum() > 0) {
                            unreadUserId = conversation.getC2c().getUser().getUserId();
                            break;
                        }
                    }

                    if (unreadUserId != null) {
                        showExitUnreadDialog(activity, unreadUserId);
                    } else {
                        // With no online or unread conversation to offer, the press-twice rule
                        // decides.
                        confirmExitApp(activity);
                    }
                }

            } else {
                showExitTaskDialog(activity, TaskUtil.getDailyRewardRMBNum(taskInfo).first);
            }
        } else {
            // A diamond balance above 50 (51 or more) enables the video match attempt; at 50 or
            // below the chain starts as an error and goes straight to the fallback handler.
            boolean isQuickActionOpen = SelfRepository.getInstance().getSelfDiamondNum() > 50;
            (isQuickActionOpen
                    ? MoLiaoRepository.getInstance()
                    .getRandomVideoMatchUser()
                    .timeout(300, TimeUnit.MILLISECONDS)
                    .map(r -> {
                        // Every failure lands in the same fallback below: the 300 ms timeout, a
                        // failed request, or a match with a null user id, which is turned into an
                        // error here.
                        if (r.getUserId() != null) {
                            return r.getUserId();
                        } else {
                            throw new Exception();
                        }
                    })
                    : Single.<Long>error(new Exception()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                    .subscribe(userId -> {
                        // Type 0 makes the dialog's confirm start a video call to the matched
                        // user.
                        showExitUserDialog(activity, 0, userId);
                    }, t -> {
                        Long unreadUserId = null;
                        // The per-conversation scan runs only if the total unread count is above
                        // 0; it then takes the first conversation with unread messages whose user
                        // has gender 0.
                        if (MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum() > 0) {
                            for (MoLiaoConversation conversation : MoLiaoRepository.getInstance().getConversations()) {
                                if (conversation.getUnreadNum() > 0
                                        && conversation.getC2c() != null
                                        && conversation.getC2c().getUser().getGender() == 0) {
                                    unreadUserId = conversation.getC2c().getUser().getUserId();
                                    break;
                                }
                            }
                        }

                        if (unreadUserId != null) {
                            // Type 1 makes confirm open the private chat with that user.
                            showExitUserDialog(activity, 1, unreadUserId);
                        } else {
                            // vip 直接退出
                            if (SelfRepository.getInstance().isSelfVip()) {
                                // A VIP self user gets only the press-twice exit here.
                                confirmExitApp(activity);
                            } else {
                                // 不是vip
                                if (selfUser.getIsCharged()) {
                                    // selfUser is non-null here because a null user took the first
                                    // branch; users who have charged before get the discount
                                    // offer, and those who never have get the first recharge
                                    // offer.
                                    showExitDiscountRechargeDialog(activity);
                                } else {
                                    showExitFirstRechargeDialog(activity);
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Press-twice exit: a press more than 2000 ms after the last toasted press shows the toast and
     * records the time, and a press within 2000 ms backgrounds the task. Example: presses at 10000
     * and 11500 exit (gap 1500), while presses at 10000 and 12500 toast twice (gap 2500).
     */
    private void confirmExitApp(Activity activity) {
        long time = System.currentTimeMillis();
        if (time - mTime > 2000) {
            mTime = time;
            CentralHub.getService(IToast.class).toastInfo(R.string.app_login_again_back);
        } else {
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Confirm dismisses and opens the user task screen, keeping the app open; exit dismisses and
     * backgrounds the task.
     */
    private void showExitTaskDialog(Activity activity, double reward) {
        ExitTaskDialog dialog = new ExitTaskDialog(activity, reward);

        dialog.setListener(new ExitTaskDialog.Listener() {
            @Override
            public void onConfirm(ExitTaskDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toUserTaskActivity(activity);
            }

            @Override
            public void onExit(ExitTaskDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    /**
     * Confirm routes back through backToMain with the fixed arguments 2 and 1; exit backgrounds
     * the task.
     */
    private void showExitIntimacyDialog(Activity activity) {
        ExitIntimacyDialog dialog = new ExitIntimacyDialog(activity);
        dialog.setListener(new ExitIntimacyDialog.Listener() {
            @Override
            public void onConfirm(ExitIntimacyDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().backToMain(activity, 2, 1);
            }

            @Override
            public void onExit(ExitIntimacyDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    private void showExitUnreadDialog(Activity activity, long userId) {
        ExitUnreadDialog dialog = new ExitUnreadDialog(activity, userId);
        dialog.setListener(new ExitUnreadDialog.Listener() {
            @Override
            public void onUserHome(ExitUnreadDialog dialog) {
                RouterImpl.getInstance().toUserHomeActivity(activity, userId);
            }

            @Override
            public void onConfirm(ExitUnreadDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toPrivateChat(activity, userId, false);
            }

            @Override
            public void onExit(ExitUnreadDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    // type 为 0 时发起视频通话，否则打开私聊页
    private void showExitUserDialog(ComponentActivity activity, int type, long userId) {
        ExitUserDialog dialog = new ExitUserDialog(activity, type, userId);
        dialog.setListener(new ExitUserDialog.Listener() {
            @Override
            public void onUserHome(ExitUserDialog dialog) {
                RouterImpl.getInstance().toUserHomeActivity(activity, userId);
            }

            @Override
            public void onConfirm(ExitUserDialog dialog) {
                dialog.dismiss();
                if (type == 0) {
                    CallHelper.getInstance().callVideoVariable(activity, activity, userId, 2, null);
                } else {
                    RouterImpl.getInstance().toPrivateChat(activity, userId, false);
                }
            }

            @Override
            public void onExit(ExitUserDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    /**
     * Reached only by non-VIP users who have charged before; confirm hands off to
     * NotEnoughMoneyManager's discount recharge dialog with a null argument.
     */
    private void showExitDiscountRechargeDialog(ComponentActivity activity) {
        ExitDiscountRechargeDialog dialog = new ExitDiscountRechargeDialog(activity);
        dialog.setListener(new ExitDiscountRechargeDialog.Listener() {
            @Override
            public void onConfirm(ExitDiscountRechargeDialog dialog) {
                dialog.dismiss();
                NotEnoughMoneyManager.getInstance().showDiscountRechargeDialog(null);
            }

            @Override
            public void onExit(ExitDiscountRechargeDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    /**
     * Reached only by non-VIP users who have never charged; confirm opens NotEnoughMoneyManager's
     * regular recharge dialog instead of the discount one.
     */
    private void showExitFirstRechargeDialog(ComponentActivity activity) {
        ExitFirstRechargeDialog dialog = new ExitFirstRechargeDialog(activity);
        dialog.setListener(new ExitFirstRechargeDialog.Listener() {
            @Override
            public void onConfirm(ExitFirstRechargeDialog dialog) {
                dialog.dismiss();
                NotEnoughMoneyManager.getInstance().showRechargeDialog(null);
            }

            @Override
            public void onExit(ExitFirstRechargeDialog dialog) {
                dialog.dismiss();
                activity.moveTaskToBack(true);
            }
        });
        dialog.show();
    }
}
