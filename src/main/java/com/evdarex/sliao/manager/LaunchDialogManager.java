/*
 * Builds a chain of launch dialogs for each MainActivity: a new-user gift bag, a daily sign-in
 * prompt and a first-recharge discount. When a MainActivity starts and has no chain yet, the three
 * tasks are added in that order to a new OrderTaskManager, which is then started. Each task gets a
 * completion Runnable and calls it when it skips, when its request fails, or when its dialog
 * closes, so a task that shows a dialog hands completion to that dialog's listeners. The callbacks
 * act only once this object is registered with the Application.
 */
package com.evdarex.sliao.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.OrderTaskManager;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRegisterInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.NewUserGiftBagDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.evdarex.sliao.ui.widget.UserSignSuccessDialog;
import com.evdarex.sliao.util.FirstRechargeDiscountHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.WeakHashMap;

// MainActivity启动启动弹窗管理
public class LaunchDialogManager implements Application.ActivityLifecycleCallbacks{
    /**
     * Lazily created singleton; its map holds activities only as weak keys.
     */
    @SuppressLint("StaticFieldLeak")
    private static LaunchDialogManager sInstance;

    /**
     * There is one task chain per MainActivity instance. The entry is kept until the activity is
     * destroyed, so restarting the same instance after onStop does not replay the dialogs. A new
     * instance gets a new chain, and the entry is removed when that activity is destroyed.
     */
    private final WeakHashMap<Activity, OrderTaskManager> mMap = new WeakHashMap<>();

    private LaunchDialogManager(){

    }

    public static LaunchDialogManager getInstance(){
        if(sInstance == null){
            sInstance = new LaunchDialogManager();
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if((activity instanceof MainActivity) && mMap.get(activity) == null){
            MainActivity mainActivity = (MainActivity)activity;
            OrderTaskManager taskManager = new OrderTaskManager();
            mMap.put(activity, taskManager);
            taskManager.addTask(new RegisterInfoTask(mainActivity)); // 新人礼包
            taskManager.addTask(new SignTask(mainActivity)); // 签到奖励
            taskManager.addTask(new FirstRechargeDiscountTask(mainActivity)); // 首充优惠
            taskManager.start();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removing the entry on destroy frees the chain at once, rather than waiting for the weak
        // key to be collected.
        mMap.remove(activity);
    }

    // 新人礼包
    private static class RegisterInfoTask implements OrderTaskManager.ITask{
        private final ComponentActivity mActivity;
        /**
         * Set at the start of execute so the dismiss listener, which is created later, can finish
         * the task.
         */
        private Runnable onComplete;

        public RegisterInfoTask(ComponentActivity activity){
            super();
            mActivity = activity;
        }

        @Override
        public void execute(Runnable onComplete) {
            this.onComplete = onComplete;
            // The result is observed on the main thread so the dialog can be built there.
            // AutoDispose disposes the subscription on ON_DESTROY; after that neither callback
            // runs, so onComplete is not called for a destroyed activity.
            MoLiaoRepository.getInstance().getRegisterInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(optional->{
                        if(optional.isPresent()){
                            MoLiaoTaskRegisterInfo info = optional.get();
                            // The gift dialog appears only when the offer is open and not yet
                            // awarded. For example, open=true with award=false shows it, while
                            // award=true, open=false or an empty optional completes at once.
                            if (info.isOpen() && !info.isAward()){
                                showNewUserGiftBagDialog(info.getId(), info.getNum());
                                return;
                            }
                        }
                        onComplete.run();
                    }, e->{
                        // An error is shown as a toast and still completes the task, so a failed
                        // request does not hold up the dialogs after it.
                        CentralHub.getService(IToast.class).toastThrowable(e);
                        onComplete.run();
                    });
        }

        private void showNewUserGiftBagDialog(int id, double num){
            NewUserGiftBagDialog dialog = new NewUserGiftBagDialog(mActivity, id, num);
            // Completion waits for dismissal, which covers every way the gift dialog can close.
            dialog.setOnDismissListener(di->{
                onComplete.run();
            });
            dialog.show();
        }
    }

    // 签到奖励
    private static class SignTask implements OrderTaskManager.ITask{
        private final ComponentActivity mActivity;
        private Runnable onComplete;

        public SignTask(ComponentActivity activity){
            super();
            mActivity = activity;
        }

        @Override
        public void execute(Runnable onComplete) {
            this.onComplete = onComplete;
            // shouldShowSignInfo gates the request; when it is false the task completes without
            // fetching anything.
            if(MoLiaoRepository.getInstance().shouldShowSignInfo()){
                MoLiaoRepository.getInstance().getSignInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(bean->{
                            // Example: function open, signCount 6 and not signed today shows the
                            // prompt; signCount 7, or already signed today, skips it.
                            if(bean.getIsFuncOpen() && bean.getSignCount()<7 && !bean.isTodaySigned()){
                                showUserSignInDialog();
                            }else{
                                onComplete.run();
                            }
                        }, e->{
                            CentralHub.getService(IToast.class).toastThrowable(e);
                            onComplete.run();
                        });
            }else{
                onComplete.run();
            }
        }

        private void showUserSignInDialog(){
            // The shown flag is recorded before the dialog appears, so it is set even if the user
            // cancels.
            MoLiaoRepository.getInstance().setSignInfoShowed();
            UserSignInDialog dialog = new UserSignInDialog(mActivity);
            // The sign-in listener does not complete the task; completion passes to the success
            // dialog, whose confirm or cancel runs onComplete. Cancelling the sign-in dialog
            // itself completes the task through the listener below.
            dialog.setListener(this::showUserSignSuccessDialog);
            dialog.setOnCancelListener(di->{
                onComplete.run();
            });
            dialog.show();
        }

        private void showUserSignSuccessDialog(String content){
            UserSignSuccessDialog dialog = new UserSignSuccessDialog(mActivity, content);
            dialog.setListener(dialog1->{
                RouterImpl.getInstance().toUserTaskActivity(mActivity);
                onComplete.run();
            });
            dialog.setOnCancelListener(di->{
                onComplete.run();
            });
            dialog.show();
        }

    }

    // 首充优惠
    private static class FirstRechargeDiscountTask implements OrderTaskManager.ITask{
        private final ComponentActivity mActivity;

        public FirstRechargeDiscountTask(ComponentActivity activity){
            super();
            mActivity = activity;
        }

        @Override
        public void execute(Runnable onComplete) {
            // The discount dialog shows only while the locally stored deadline is later than the
            // server time, for example deadline 1000 against server time 900; equal values skip
            // it. onComplete is handed to FirstRechargeDiscountHelper, together with a null second
            // argument.
            if(SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() > CommonRepository.getInstance().getServerTime()){
                FirstRechargeDiscountHelper.showFirstRechargeDiscountDialog(mActivity, null, onComplete);
            }else{
                onComplete.run();
            }
        }
    }
}
