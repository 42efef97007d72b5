/*
 * Shows a RecommendVideoCallDialog for the repository's current recommended call order on
 * whichever activity the user is looking at, and acts on the user's answer. As an activity
 * lifecycle callback it shows the dialog when a BaseActivity starts and hides it when that
 * activity stops, but only between a MainActivity start and the next LoginActivity start, tracked
 * by mApplyReady. State-change events from the repository's bus hide the dialog or show it on the
 * top activity. Cancel sends a refusal, confirm applies for the call and opens the video room, and
 * timeout only hides the dialog.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendVideoCallManager implements Application.ActivityLifecycleCallbacks
{
    private static RecommendVideoCallManager sInstance;

    /**
     * At most one dialog per activity; weak keys let an activity be collected even if its entry
     * was never removed.
     */
    private final WeakHashMap<Activity, RecommendVideoCallDialog> mDialogMap;
    /**
     * True from a MainActivity start until the next LoginActivity start; gates every attempt to
     * show the dialog.
     */
    private boolean mApplyReady;

    private RecommendVideoCallManager()
    {
        mDialogMap = new WeakHashMap<>();
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(this);
    }

    public static RecommendVideoCallManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new RecommendVideoCallManager();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // The flag is updated before the check below, so MainActivity's own start can already show
        // a pending order.
        if (activity instanceof MainActivity)
        {
            mApplyReady = true;
        }
        else if (activity instanceof LoginActivity)
        {
            mApplyReady = false;
        }
        if (mApplyReady && (activity instanceof BaseActivity))
        {
            MoLiaoMQTTRecommendVideoCallNotify.Data order = MoLiaoRecommendVideoCallRepository.getInstance().getOrder();
            // No stored order means nothing to offer; an order still held after a stop and restart
            // is shown again here.
            if (order != null)
            {
                showOrderApplyDialog(activity, order);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {

    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        // Hiding on stop removes the map entry, so the next start builds a fresh dialog instead of
        // reusing a dismissed one.
        if (activity instanceof BaseActivity)
        {
            hideOrderApplyDialog(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        // Dropping the entry on destroy releases the dialog reference for that activity.
        mDialogMap.remove(activity);
    }

    private void showOrderApplyDialog(Activity activity, MoLiaoMQTTRecommendVideoCallNotify.Data data)
    {
        // An existing dialog for the activity only gets the new data, so repeated state events
        // never stack dialogs.
        RecommendVideoCallDialog dialog = mDialogMap.get(activity);
        if (dialog == null)
        {
            dialog = new RecommendVideoCallDialog(activity);
            dialog.setData(data);
            dialog.setListener(new RecommendVideoCallDialog.Listener()
            {
                @Override
                public void onCancel(RecommendVideoCallDialog dialog)
                {
                    // Each outcome hides first, which dismisses the dialog and drops its map
                    // entry.
                    hideOrderApplyDialog(activity);

                    MoLiaoMQTTRecommendVideoCallNotify.Data orderData = dialog.getData();
                    // The refusal result is ignored; only a failure is shown, as a toast.
                    MoLiaoRecommendVideoCallRepository.getInstance()
                            .refuse(orderData.getNotifyId())
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    CentralHub.getService(IToast.class)::toastThrowable
                            );
                }

                @Override
                public void onConfirm(RecommendVideoCallDialog dialog)
                {
                    hideOrderApplyDialog(activity);

                    // If the video module is not ready the confirm stops here with a toast, and
                    // the order is neither applied nor refused.
                    if (!CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady())
                    {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
                        return;
                    }

                    MoLiaoMQTTRecommendVideoCallNotify.Data orderData = dialog.getData();
                    // The loading indicator stays up through the user lookup and the apply request
                    // and is hidden by doFinally on success or error; on success the route starts
                    // from the activity on top at that moment, with fixed arguments 2, 0 and true.
                    CentralHub.getService(ILoading.class).showLoading();
                    UserRepository.getInstance().getUserInfoPreferLocal(orderData.getUser().getUserId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(user -> {
                                // The apply result is discarded and the looked-up user passed on,
                                // because the video room route takes the user.
                                return MoLiaoRecommendVideoCallRepository.getInstance().applyRecommend(orderData.getNotifyId())
                                        .map(b -> user);
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                            .subscribe(
                                    user -> RouterImpl.getInstance().toCallVideoRoom(ActivityUtils.getTopActivity(), user, 2, 0, true),
                                    throwable -> {
                                        // A PermissionException gets no toast; any other failure
                                        // is shown to the user.
                                        if (!(throwable instanceof PermissionException))
                                        {
                                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                                        }
                                    }
                            );
                }

                @Override
                public void onTimeout(RecommendVideoCallDialog dialog)
                {
                    hideOrderApplyDialog(activity);
                }
            });
            // Listener callbacks close over this activity, so each hide targets the activity the
            // dialog was built for, not the current top one.
            dialog.show();
            mDialogMap.put(activity, dialog);
        }
        else
        {
            dialog.setData(data);
        }
    }

    private void hideOrderApplyDialog(Activity activity)
    {
        RecommendVideoCallDialog dialog = mDialogMap.get(activity);
        if (dialog != null)
        {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event)
    {
        Activity activity = ActivityUtils.getTopActivity();
        // Any state other than 1 hides the dialog on the top activity, which does nothing if that
        // activity has none.
        if (event.getState() != 1)
        {
            hideOrderApplyDialog(activity);
            return;
        }
        MoLiaoMQTTRecommendVideoCallNotify.Data order = MoLiaoRecommendVideoCallRepository.getInstance().getOrder();
        // With state 1 the dialog appears only while the app is in the foreground, the ready flag
        // is set and the top activity is a BaseActivity; otherwise onActivityStarted can still
        // show it later while the repository keeps the order.
        if (AppUtils.isAppForeground())
        {
            if (mApplyReady)
            {
                if (activity instanceof BaseActivity)
                {
                    showOrderApplyDialog(activity, order);
                }
            }
        }
    }
}
