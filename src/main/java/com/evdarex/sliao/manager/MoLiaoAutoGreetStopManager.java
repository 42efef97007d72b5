/*
 * Shows a stop dialog on the top activity when auto greet goes idle with a known reason. The
 * singleton listens on the AutoGreetRepository event bus and turns idle reasons 4 through 8 into
 * reason strings for showStopDialog. showStopDialog keeps at most one dialog per activity in a
 * weak map and reuses it while the entry exists, replacing its text.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.AutoGreetStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import java.util.Locale;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoAutoGreetStopManager {
    private static MoLiaoAutoGreetStopManager sInstance;
    /**
     * Weak keys let a destroyed activity be collected. Entries are also removed explicitly on
     * dismiss and on activity destruction.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mStopDialogMap = new WeakHashMap<>();

    private MoLiaoAutoGreetStopManager(){
        AutoGreetRepository.getInstance().getEventBus().register(this);
    }

    public static MoLiaoAutoGreetStopManager getInstance(){
        if (sInstance == null){
            sInstance = new MoLiaoAutoGreetStopManager();
        }
        return sInstance;
    }

    /**
     * A dialog already mapped to the top activity is reused, so a second stop event while it is
     * open replaces the content instead of stacking another dialog.
     */
    private void showStopDialog(String reason){
        Activity activity = ActivityUtils.getTopActivity();
        CommonWhiteDialog dialog = mStopDialogMap.get(activity);
        if (dialog == null){
            dialog = new CommonWhiteDialog(activity);
            mStopDialogMap.put(activity, dialog);
            // Clears the entry when this activity is destroyed, which covers a dialog that is
            // never dismissed.
            ActivityUtils.addActivityLifecycleCallbacks(activity, new Utils.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    mStopDialogMap.remove(activity);
                }
            });
            dialog.setTitle(Utils.getApp().getString(R.string.app_auto_greet_stop_title));
            dialog.disableCancel();
            dialog.setConfirm(Utils.getApp().getString(R.string.app_auto_greet_stop_confirm));
            // setCancelable(false) blocks dismissal by back press or outside touch, leaving
            // confirm as the way to close it.
            dialog.setCancelable(false);
            // Removing the entry on dismiss means the next stop event builds a fresh dialog.
            dialog.setOnDismissListener(dialog1 -> {
                mStopDialogMap.remove(activity);
            });
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {

                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        // The content is rebuilt on each call as the stop-reason label followed directly by the
        // reason text.
        dialog.setContent(Utils.getApp().getString(R.string.app_auto_greet_stop_reason) + reason);
        dialog.show();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onAutoGreetStateChanged(AutoGreetStateChangedEvent event) {
        // only the idle state carries a stop reason
        if (event.getState() != 0){
            return;
        }
        // A null idle reason, or any value other than 4 through 8, shows nothing.
        Integer idleReason = event.getIdleReason();
        if (idleReason == null){
            return;
        }
        switch (idleReason){
            case 5:
                showStopDialog(Utils.getApp().getString(R.string.app_auto_greet_stop_reason_certify));
                break;
            case 4:
                showStopDialog(Utils.getApp().getString(R.string.app_auto_greet_stop_reason_real_person));
                break;
            case 6:
                showStopDialog(Utils.getApp().getString(R.string.app_auto_greet_stop_reason_call_notify_closed));
                break;
            case 7:
                // Reasons 7 and 8 read the locally cached greet config and insert its video refuse
                // count or unread message count into the format string.
                ConfigBean greetConfig = AutoGreetRepository.getInstance().getGreetConfigFromLocal();
                showStopDialog(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_auto_greet_stop_reason_refuse_call_num), greetConfig.getVideoRefuseCount()));
                break;
            case 8:
                ConfigBean greetConfig2 = AutoGreetRepository.getInstance().getGreetConfigFromLocal();
                showStopDialog(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_auto_greet_stop_reason_unread_message_num), greetConfig2.getUnreadMessageCount()));
                break;
        }
    }
}
