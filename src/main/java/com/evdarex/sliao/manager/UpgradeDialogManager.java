/*
 * Shows an app upgrade dialog on the top activity and, when the user confirms, downloads the new
 * package and hands it to the installer, reporting progress on the confirm button and in an
 * upgrade notification. A NeedUpgradeEvent from the verify bus triggers a version check behind a
 * loading indicator, and a present result opens the dialog. Dialogs are kept one per activity in a
 * weak map; cancel hides the dialog and calls the optional listener. Both confirm branches run the
 * same download and install chain; the branch taken when getMust is false also hides the cancel
 * button during the download.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.AppUpgradeDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeDialogManager
{
    private static UpgradeDialogManager sInstance;

    /**
     * One dialog per activity; weak keys keep a finished activity collectable.
     */
    private final WeakHashMap<Activity, AppUpgradeDialog> mDialogMap;

    private UpgradeDialogManager()
    {
        mDialogMap = new WeakHashMap<>();

        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UpgradeDialogManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new UpgradeDialogManager();
        }
        return sInstance;
    }

    /**
     * The dialog goes on whatever activity is on top now; if that activity already has one, it is
     * reused as built and only its listener is replaced.
     */
    public void showDialog(AndroidBean bean, UpgradeDialogListener listener)
    {
        Activity activity = ActivityUtils.getTopActivity();
        AppUpgradeDialog dialog = mDialogMap.get(activity);
        if (dialog == null)
        {
            dialog = new AppUpgradeDialog(activity, bean);
            dialog.show();
            mDialogMap.put(activity, dialog);
        }
        // These callbacks use this call's bean and listener, even when the dialog itself was built
        // by an earlier call.
        dialog.setListener(new AppUpgradeDialog.AppUpgradeDialogListener()
        {
            @Override
            public void onCancel(AppUpgradeDialog dialog)
            {
                UpgradeDialogManager.this.hideDialog(activity);

                // The listener may be null, as onNeedUpgrade passes, in which case cancel only
                // hides the dialog.
                if (listener != null)
                {
                    listener.onNext();
                }
            }

            @Override
            public void onConfirm(AppUpgradeDialog dialog)
            {
                if (bean.getMust())
                {
                    // The button is disabled and reset to 0% so a second tap cannot start another
                    // download while one runs.
                    dialog.enableConfirm(false);
                    dialog.setConfirm("0%");
                    CommonRepository.getInstance().downloadApp(bean.getDownloadUrl(), (written, total) ->
                    {
                        // Progress is the written fraction as a truncated whole percent: 512 of
                        // 2048 bytes gives 0.25, so 25 and "25%" on both button and notification.
                        int process = (int) ((1f * written / total) * 100);
                        dialog.setConfirm(process + "%");
                        LocalNotificationManager.getInstance().showUpgradeNotification(Utils.getApp().getString(R.string.app_name), String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_notification_body_upgrade), process));
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(path -> {
                                // Once the download finishes, the progress notification is
                                // replaced by a download-finished one before the installer is
                                // started with the file path.
                                LocalNotificationManager.getInstance().removeUpgradeNotification();
                                LocalNotificationManager.getInstance().showUpgradeNotification(Utils.getApp().getString(R.string.app_name), Utils.getApp().getString(R.string.app_notification_body_download_success));
                                return CommonRepository.getInstance().installApp(path);
                            })
                            .doFinally(() -> LocalNotificationManager.getInstance().removeUpgradeNotification())
                            .subscribe(
                                    unit -> {
                                        // After installApp succeeds the button is re-enabled with
                                        // its usual confirm text; doFinally removes the
                                        // notification on success or error.
                                        dialog.enableConfirm(true);
                                        dialog.setConfirm(Utils.getApp().getString(R.string.app_dialog_upgrade_confirm));
                                    },
                                    throwable -> {
                                        // A failure is toasted and the button re-enabled with
                                        // retry text, so confirming again restarts the download.
                                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                                        dialog.enableConfirm(true);
                                        dialog.setConfirm(Utils.getApp().getString(R.string.app_common_retry));
                                    }
                            );
                }
                else
                {
                    // Only this branch hides the cancel button while the download runs.
                    dialog.visibleCancel(false);
                    dialog.enableConfirm(false);
                    dialog.setConfirm("0%");
                    CommonRepository.getInstance().downloadApp(bean.getDownloadUrl(), (written, total) ->
                    {
                        int process = (int) ((1f * written / total) * 100);
                        dialog.setConfirm(process + "%");
                        LocalNotificationManager.getInstance().showUpgradeNotification(Utils.getApp().getString(R.string.app_name), String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_notification_body_upgrade), process));
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(path -> {
                                LocalNotificationManager.getInstance().removeUpgradeNotification();
                                LocalNotificationManager.getInstance().showUpgradeNotification(Utils.getApp().getString(R.string.app_name), Utils.getApp().getString(R.string.app_notification_body_download_success));
                                return CommonRepository.getInstance().installApp(path);
                            })
                            .doFinally(() -> LocalNotificationManager.getInstance().removeUpgradeNotification())
                            .subscribe(
                                    unit -> {
                                        // Cancel is shown again after a successful install; the
                                        // error path below does not change its visibility.
                                        dialog.visibleCancel(true);
                                        dialog.enableConfirm(true);
                                        dialog.setConfirm(Utils.getApp().getString(R.string.app_dialog_upgrade_confirm));
                                    },
                                    throwable -> {
                                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                                        dialog.enableConfirm(true);
                                        dialog.setConfirm(Utils.getApp().getString(R.string.app_common_retry));
                                    }
                            );
                }
            }
        });
    }

    /**
     * Dismisses the activity's dialog and drops its entry; does nothing if the activity has none.
     */
    private void hideDialog(Activity activity)
    {
        AppUpgradeDialog dialog = mDialogMap.get(activity);
        if (dialog != null)
        {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent event)
    {
        // The loading indicator covers the version check and is hidden in doFinally whatever the
        // result.
        CentralHub.getService(ILoading.class).showLoading();
        CommonRepository.getInstance().checkVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .subscribe(
                        (Optional<AndroidBean> optional) -> {
                            // An empty Optional shows no dialog; errors are toasted instead.
                            if (!optional.isPresent())
                            {
                                return;
                            }
                            // A null listener means cancelling only closes the dialog.
                            getInstance().showDialog(
                                    optional.get(),
                                    null
                            );
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * Called after the user cancels the upgrade dialog, once it has been hidden.
     */
    public interface UpgradeDialogListener
    {
        void onNext();
    }
}
