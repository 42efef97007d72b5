/*
 * Plays the lucky-gift lottery SVGA animation on one SVGAImageView and hides it again. A caller
 * passes the current effect to onLuckyGiftLotteryEffectChanged. A non-null effect picks an
 * animation asset by the gift's pond level, parses it through an Rx stream delivered on the main
 * thread, and shows it; null stops and hides the view. The listener supplies the latest effect,
 * which is checked again once parsing ends, and is told through onEffectComplete when a run
 * finishes, is skipped or fails. The animation is also stopped when the host activity is
 * destroyed.
 */
package com.evdarex.sliao.ui.room.helper;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomLuckyGiftLotteryEffect;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SVGAUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RoomLuckyGiftLotteryEffectHelper {
    private final BaseActivity mActivity;
    private final RoomLuckyGiftLotteryEffectListener mListener;

    private final SVGAImageView luckyGiftLotterySVGAIV;

    /**
     * True while an animation is being stopped on purpose; onFinished reads it so a deliberate
     * stop does not report completion to the listener.
     */
    boolean isLuckyGiftLotterySVGACanceled = false;

    /**
     * getLuckyGiftLotteryEffect must return the effect that should be on screen now;
     * onEffectComplete signals that a requested effect ended, was skipped or failed.
     */
    public static interface RoomLuckyGiftLotteryEffectListener {
        RoomLuckyGiftLotteryEffect getLuckyGiftLotteryEffect();

        void onEffectComplete();
    }

    public RoomLuckyGiftLotteryEffectHelper(BaseActivity activity, RoomLuckyGiftLotteryEffectListener listener, SVGAImageView svgaImageView) {
        mActivity = activity;
        mListener = listener;
        luckyGiftLotterySVGAIV = svgaImageView;

        // Stops and hides the animation when this activity is destroyed, separately from the
        // AutoDispose scope that cancels a pending parse.
        ActivityUtils.addActivityLifecycleCallbacks(activity, new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                stopLuckyGiftLotteryEffect();
            }
        });
    }

    public RoomLuckyGiftLotteryEffectHelper(BaseActivity activity, RoomLuckyGiftLotteryEffectListener listener) {
        // The activity's layout must contain svga_iv_lucky_gift_lottery; if findViewById returns
        // null, the later view calls fail.
        this(activity, listener, activity.findViewById(R.id.svga_iv_lucky_gift_lottery));
    }

    public void onLuckyGiftLotteryEffectChanged(RoomLuckyGiftLotteryEffect effect) {
        if (effect != null) {
            playLuckyGiftLotteryEffect(effect, mListener);
        } else {
            stopLuckyGiftLotteryEffect();
        }
    }

    private void playLuckyGiftLotteryEffect(RoomLuckyGiftLotteryEffect event, RoomLuckyGiftLotteryEffectListener listener) {
        int pondLevel = event.getGift().getPondLevel();
        String effectPath = null;
        // Only pond levels 1 to 4 have an asset; any other level leaves effectPath null.
        switch (pondLevel) {
            case 1:
                effectPath = "animations/room_svga_lucky_gift_lottery_pond1.svga";
                break;
            case 2:
                effectPath = "animations/room_svga_lucky_gift_lottery_pond2.svga";
                break;
            case 3:
                effectPath = "animations/room_svga_lucky_gift_lottery_pond3.svga";
                break;
            case 4:
                effectPath = "animations/room_svga_lucky_gift_lottery_pond4.svga";
                break;
        }
        // With no asset the effect counts as finished at once, and the view is not touched.
        if (effectPath == null) {
            listener.onEffectComplete();
            return;
        }
        SVGAUtil.parseDySVGA(effectPath)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(videoItem -> {
                    // The effect may have changed while parsing ran, so the animation plays only
                    // if the current effect still has the same pond level. For example, if level 2
                    // was parsed but the current level is now 3, the result is dropped and
                    // onEffectComplete is not called.
                    RoomLuckyGiftLotteryEffect curEffect = listener.getLuckyGiftLotteryEffect();
                    if (curEffect != null && curEffect.getGift().getPondLevel() == pondLevel) {
                        // The flag is raised around stopAnimation so a finish reported while
                        // stopping the previous run is ignored. It is lowered again before the new
                        // run starts, so that run's own finish reaches the listener.
                        isLuckyGiftLotterySVGACanceled = true;
                        luckyGiftLotterySVGAIV.stopAnimation();
                        luckyGiftLotterySVGAIV.setVisibility(View.VISIBLE);
                        isLuckyGiftLotterySVGACanceled = false;
                        luckyGiftLotterySVGAIV.setVideoItem(videoItem);
                        luckyGiftLotterySVGAIV.setCallback(new SVGACallback() {
                            @Override
                            public void onPause() {

                            }

                            @Override
                            public void onFinished() {
                                if (!isLuckyGiftLotterySVGACanceled) {
                                    listener.onEffectComplete();
                                }
                            }

                            @Override
                            public void onRepeat() {

                            }

                            @Override
                            public void onStep(int frame, double percentage) {

                            }
                        });
                        luckyGiftLotterySVGAIV.startAnimation();
                    }
                }, e -> {
                    // A parse error is shown as a toast and still counts as completion.
                    CentralHub.getService(IToast.class).toastThrowable(e);
                    listener.onEffectComplete();
                });
    }

    /**
     * Marks the stop as deliberate before stopping, so onFinished from this run does not call
     * onEffectComplete.
     */
    private void stopLuckyGiftLotteryEffect() {
        luckyGiftLotterySVGAIV.setVisibility(View.GONE);
        isLuckyGiftLotterySVGACanceled = true;
        luckyGiftLotterySVGAIV.stopAnimation();
    }
}
