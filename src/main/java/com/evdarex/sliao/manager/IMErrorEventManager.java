/*
 * Shows one of three limit dialogs when the IM layer reports that a send was blocked, each with an
 * OK button that returns to the main screen. The singleton registers with the VerifyRepository
 * event bus when it is first created, so no event reaches it until getInstance has been called
 * once. Each event handler looks up the top activity and passes it to the matching show method. A
 * show method does nothing if its map already holds that activity, and the dialog's dismiss
 * listener removes the entry so a later event can show the dialog again.
 */
package com.evdarex.sliao.manager;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IMErrorEventManager {
    /**
     * Created lazily and kept for the life of the process; its own fields refer to activities only
     * as weak keys in the maps below.
     */
    @SuppressLint("StaticFieldLeak")
    private static IMErrorEventManager sInstance;

    /**
     * Weak keys let a destroyed activity drop out without cleanup. An entry (with a null value, so
     * nothing holds the activity) means that activity is already showing this kind of dialog.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mUnreadLimitedDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, CommonWhiteDialog> mGreetLimitedDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, CommonWhiteDialog> mVideoCallRefusedLimitedDialogMap = new WeakHashMap<>();

    private IMErrorEventManager(){
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static IMErrorEventManager getInstance(){
        if(sInstance == null){
            sInstance = new IMErrorEventManager();
        }
        return sInstance;
    }

    /**
     * Order matters: the entry is added after show() and removed by the dismiss listener. A second
     * unread-limit event for the same activity while the dialog is open returns at the containsKey
     * check, while the same event after dismissal shows a fresh dialog.
     */
    public void showUnreadLimitedDialog(Activity activity){
        if(mUnreadLimitedDialogMap.containsKey(activity)){
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_unread_limited));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_common_ok));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                // Cancel only dismisses, and that still clears the map entry through the dismiss
                // listener.
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // This dialog passes -1 as the last backToMain argument, where the greet and
                // video-call dialogs pass 1.
                RouterImpl.getInstance().backToMain(activity, 2, -1);
            }
        });
        dialog.setOnDismissListener(di->{
            mUnreadLimitedDialogMap.remove(activity);
        });
        dialog.show();
        mUnreadLimitedDialogMap.put(activity, null);
    }

    /**
     * Same flow as showUnreadLimitedDialog, with the greet-limit text and its own map, so an open
     * unread-limit dialog does not block this one on the same activity.
     */
    public void showGreetLimitedDialog(Activity activity){
        if(mGreetLimitedDialogMap.containsKey(activity)){
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_greet_limited));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_common_ok));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().backToMain(activity, 2,1);
            }
        });
        dialog.setOnDismissListener(di->{
            mGreetLimitedDialogMap.remove(activity);
        });
        dialog.show();
        mGreetLimitedDialogMap.put(activity, null);
    }

    /**
     * Matches showGreetLimitedDialog, including the backToMain arguments, apart from the message
     * and the map used to avoid duplicates.
     */
    public void showVideoCallRefusedLimitedDialog(Activity activity){
        if(mVideoCallRefusedLimitedDialogMap.containsKey(activity)){
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_video_call_refused_limited));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_common_ok));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().backToMain(activity, 2,1);
            }
        });
        dialog.setOnDismissListener(di->{
            mVideoCallRefusedLimitedDialogMap.remove(activity);
        });
        dialog.show();
        mVideoCallRefusedLimitedDialogMap.put(activity, null);
    }

    /**
     * ThreadMode.MAIN makes EventBus call these handlers on the main thread, where dialogs can be
     * built and shown; each one targets whichever activity is on top when the event is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUnreadLimited(IMUnreadLimitedEvent event){
        showUnreadLimitedDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMGreetLimited(IMGreetLimitedEvent event){
        showGreetLimitedDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMVideoCallRefusedLimited(IMVideoCallRefusedLimitedEvent event){
        showVideoCallRefusedLimitedDialog(ActivityUtils.getTopActivity());
    }

}
