/*
 * Mirrors the repository's current call order as a dialog. On each server state change and each
 * resume, checkShow() reads getOrder(): with no order it dismisses the dialog, otherwise it
 * creates one on the resumed screen if none is showing. Refusing sends refuse(callId). Agreeing
 * loads the caller's user info, sends agree(callId), then opens the video or voice room on the
 * main thread.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Offers an incoming call order on the resumed screen: answering joins the call room, refusing
 * declines the order. The dialog closes when the order ends.
 */
public class MoLiaoServerManager extends ResumedDialogManager<CommonWhiteDialog> {
    private static MoLiaoServerManager sInstance;

    /**
     * Only the server repository's bus is used, for state change events.
     */
    private MoLiaoServerManager() {
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
    }

    public static MoLiaoServerManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoServerManager();
        }
        return sInstance;
    }

    @Override
    void checkShow() {
        MoLiaoCallOrderReceivedEvent order = MoLiaoServerRepository.getInstance().getOrder();
        // With no order, any open dialog is closed and its reference cleared, so a later order
        // starts a fresh dialog.
        if (order == null) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            return;
        }
        // One dialog at a time. If there is an order but no resumed screen, the dialog waits until
        // the next resume calls this again.
        if (mDialog != null || mResumedActivity == null) {
            return;
        }
        Activity activity = mResumedActivity;
        mDialog = new CommonWhiteDialog(activity);
        // The dialog is not cancelable, so back presses and outside taps cannot close it. Only the
        // two buttons or the order going away close it.
        mDialog.setCancelable(false);
        // Type 2 is offered as a video call; any other type is offered as voice.
        mDialog.setContent(activity.getString(order.getType() == 2 ? R.string.app_call_order_video : R.string.app_call_order_voice));
        mDialog.setConfirm(activity.getString(R.string.app_call_order_agree));
        mDialog.setCancel(activity.getString(R.string.app_call_order_refuse));
        mDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Errors from refusing are shown as a toast, and success needs no further action.
                MoLiaoServerRepository.getInstance().refuse(order.getCallId())
                        .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // The caller's user info is fetched first, and agree() runs only after it arrives;
                // agree's result is then replaced by that user for the room screen. If either step
                // fails, a toast shows the error and no room opens.
                UserRepository.getInstance().getUserInfoPreferLocal(order.getUser().getUserId())
                        .flatMap(user -> MoLiaoServerRepository.getInstance().agree(order.getCallId()).map(b -> user))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            if (order.getType() == 2) {
                                // Opens on whatever activity is on top when the result arrives,
                                // which need not be the screen that showed the dialog.
                                RouterImpl.getInstance().toCallVideoRoom(ActivityUtils.getTopActivity(), user, 2, 0, true);
                            } else {
                                RouterImpl.getInstance().toCallVoiceRoom(ActivityUtils.getTopActivity(), user, 2, 0, true);
                            }
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        // Clearing the reference here lets a later state change or resume show a new dialog for
        // the next order.
        mDialog.setOnDismissListener(d -> mDialog = null);
        mDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        checkShow();
    }
}
