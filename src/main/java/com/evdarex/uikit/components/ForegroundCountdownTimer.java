/*
 * Countdown that only advances while the app is in the foreground. start() registers an app status
 * listener. On going to background, the elapsed time, rounded down to whole intervals, is added to
 * mSpendTime and the inner CountDownTimer is dropped. On returning to foreground, a fresh
 * CountDownTimer runs for mMillisInFuture minus mSpendTime. Finishing unregisters the listener.
 */
package com.evdarex.uikit.components;

import android.app.Activity;
import android.os.CountDownTimer;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

public abstract class ForegroundCountdownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;

    /**
     * Wall-clock time at which the current inner timer started.
     */
    private long mStartTime;
    /**
     * Foreground time already used, always a whole multiple of mCountdownInterval.
     */
    private long mSpendTime;
    private CountDownTimer mTimer;

    public ForegroundCountdownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    private final Utils.OnAppStatusChangedListener mAppStatusListener = new Utils.OnAppStatusChangedListener() {
        @Override
        public void onForeground(Activity activity) {
            // Runs a new timer for what remains; for example, 10000 total with 3000 spent starts a
            // 7000 ms timer.
            startTimer(mMillisInFuture - mSpendTime, mCountdownInterval);
        }

        // Integer division drops the partial interval. With a 1000 ms interval and 3700 ms since
        // start, 3000 is added, so the unfinished 700 ms is counted again after returning.
        @Override
        public void onBackground(Activity activity) {
            // 对于计时器而言，应用退到后台，需要把这个时间算到计时器了
           mSpendTime += (System.currentTimeMillis() - mStartTime)/mCountdownInterval * mCountdownInterval;

            stopTimer();
        }
    };

    /**
     * 开始计时
     * @return 返回自身
     */
    public final synchronized ForegroundCountdownTimer start() {
        // Drops any running timer and earlier registration, so a second start begins again from
        // the full duration.
        cancel();

        mSpendTime = 0;

        // In background no timer starts here; the listener's onForeground starts one later.
        if (AppUtils.isAppForeground()) {
            startTimer(mMillisInFuture, mCountdownInterval);
        }

        // 注册监听
        AppUtils.registerAppStatusChangedListener(mAppStatusListener);

        return this;
    }

    /**
     * 取消
     */
    public final synchronized void cancel() {
        stopTimer();

        // 取消注册生命监听
        AppUtils.unregisterAppStatusChangedListener(mAppStatusListener);
    }

    private void startTimer(long millisInFuture, long countDownInterval){
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                ForegroundCountdownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // 取消注册生命监听
                AppUtils.unregisterAppStatusChangedListener(mAppStatusListener);

                ForegroundCountdownTimer.this.onFinish();
            }
        };
        mTimer.start();

        // Recorded after the timer starts so that onBackground measures from this moment.
        mStartTime = System.currentTimeMillis();
    }

    private void stopTimer(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
