/*
 * Tracks whether the user has recently touched the app, and exposes this as a flag that starts as
 * true. On login, if the local greet config has a positive operation interval, it starts a
 * one-shot countdown of that length and subscribes to the IInteraction service. Each interaction
 * sets the flag to true and restarts the countdown. When the countdown runs out, the flag becomes
 * false. The listener hears only real changes of the flag. Logout sets the flag back to true,
 * cancels the countdown and unsubscribes.
 */
package com.evdarex.datacenter.manager;

import android.os.CountDownTimer;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IInteraction;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ConfigBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户交互管理器
 */
public class UserInteractionManager implements IInteraction.Listener {

    private static UserInteractionManager sInstance;

    private Listener mListener;
    private CountDownTimer mTimer;
    /**
     * True means active. The flag stays true whenever tracking is off, including when the interval
     * is not configured.
     */
    private boolean isUserInteraction = true;

    private UserInteractionManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserInteractionManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInteractionManager();
        }
        return sInstance;
    }

    /**
     * 是否有用户交互
     */
    public boolean isUserInteraction() {
        return isUserInteraction;
    }

    /**
     * 设置监听器
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void start() {
        //未配置操作间隔时不处理
        ConfigBean configBean = AutoGreetRepository.getInstance().getGreetConfigFromLocal();
        // An interval of zero or less turns idle tracking off entirely: no timer is started and no
        // interaction listener is added.
        if (configBean.getOperationInterval() <= 0) {
            return;
        }

        //开启一个计时器，有交互时重置，达到配置的时间则设无交互
        startPauseTimer();

        //监听用户交互
        CentralHub.getService(IInteraction.class).addListener(this);
    }

    private void stop() {
        //重置为有用户交互
        isUserInteraction = true;

        //停止计时器
        stopPauseTimer();

        //取消监听用户交互
        CentralHub.getService(IInteraction.class).removeListener(this);
    }

    private void setUserInteraction(boolean userInteraction) {
        // Repeated values are dropped, so the listener fires only on a switch between active and
        // idle.
        if (isUserInteraction == userInteraction) {
            return;
        }
        isUserInteraction = userInteraction;
        if (mListener != null) {
            mListener.onUserInteractionChanged(this, userInteraction);
        }
    }

    private void startPauseTimer() {
        stopPauseTimer();
        // The timer is built once, with the interval read on that first start. Later starts
        // restart the same timer.
        if (mTimer == null) {
            ConfigBean configBean = AutoGreetRepository.getInstance().getGreetConfigFromLocal();
            // The tick interval equals the total length, so onTick is effectively unused and only
            // onFinish matters.
            mTimer = new CountDownTimer(configBean.getOperationInterval(), configBean.getOperationInterval()) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setUserInteraction(false);
                }
            };
        }
        mTimer.start();
    }

    private void stopPauseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * The flag is set to active first, then the countdown is restarted, so the idle period is
     * measured from this latest interaction.
     */
    @Override
    public void onUserInteraction(IInteraction triggerService) {
        //有用户交互
        setUserInteraction(true);

        //重置计时器
        startPauseTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        stop();
    }

    public interface Listener {
        /**
         * 用户交互改变时回调
         */
        void onUserInteractionChanged(UserInteractionManager mgr, boolean userInteraction);
    }
}
