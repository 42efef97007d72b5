/*
 * Shows a room entry banner for one entering user at a time. The layout slides in from the start
 * edge, holds, then slides out, and an optional SVGA effect fetched from a resource URL may play
 * over it. onEnterChanged drives each run; every new entry first stops the current one, then fills
 * the views and restarts one shared AnimatorSet. Completion is reported through onEffectComplete:
 * from the animator's end when there is no usable effect, or from the SVGA finishing. Two cancel
 * flags stop a forced stop from counting as completion, and getEnter is used to drop decode
 * results for entries that are no longer current.
 */
package com.evdarex.sliao.ui.room.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomUserEnterBean;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ViewUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class RoomEnterEffectHelper {
    private static final String TAG = RoomEnterEffectHelper.class.getSimpleName();

    private final BaseActivity mActivity;
    private final RoomEnterEffectListener mListener;

    private final ConstraintLayout enterCL;
    private final ImageView enterLevelIV;
    private final TextView enterContentTV;
    private final SVGAImageView enterSVGAIV;
    private AnimatorSet mAnimatorEnter;

    /**
     * Set by stopEnterAnimation just before cancel(), because AnimatorSet.cancel() still calls
     * onAnimationEnd; the end listeners check it so a stop does not count as completion.
     */
    private boolean isEnterAnimationCanceled = false;
    /**
     * Same guard for the SVGA callback. It is set only when the SVGA view was animating at stop
     * time.
     */
    private boolean isEnterSVGACanceled = false;

    public RoomEnterEffectHelper(BaseActivity activity, RoomEnterEffectListener listener) {
        this(activity, listener,
                (ConstraintLayout) activity.findViewById(R.id.cl_enter),
                (ImageView) activity.findViewById(R.id.iv_level),
                (TextView) activity.findViewById(R.id.tv_content),
                (SVGAImageView) activity.findViewById(R.id.svga_iv_enter)
        );
    }

    public RoomEnterEffectHelper(BaseActivity activity, RoomEnterEffectListener listener,
                                 ConstraintLayout enterCL, ImageView enterLevelIV,
                                 TextView enterContentTV, SVGAImageView enterSVGAIV) {
        mActivity = activity;
        mListener = listener;
        this.enterCL = enterCL;
        this.enterLevelIV = enterLevelIV;
        this.enterContentTV = enterContentTV;
        this.enterSVGAIV = enterSVGAIV;
        // Stops both animations when the host activity is destroyed, so nothing keeps running
        // against its views afterwards.
        ActivityUtils.addActivityLifecycleCallbacks(activity, new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                stopEnterAnimation();
            }
        });
    }

    /**
     * A null entry means nothing should be shown, so the banner is only hidden and the listener is
     * not notified.
     */
    public void onEnterChanged(RoomUserEnterBean bean) {
        if (bean == null) {
            stopEnterAnimation();
        } else {
            playEnterAnimation(bean, mListener);
        }
    }

    private void playEnterAnimation(RoomUserEnterBean enter, RoomEnterEffectListener listener) {
        // Stops first so any run still in progress is canceled with its flags set and hidden
        // before the views are reused.
        stopEnterAnimation();
        enterCL.setVisibility(View.VISIBLE);
        ImageUtil.getInstance().loadBackground(mActivity, enter.getBackground(),
                enterCL, R.mipmap.app_room_enter_bg, null);
        // Gender 0 shows the charm level icon; any other value shows the wealth level icon.
        if (enter.getUser().getGender() == 0) {
            enterLevelIV.setImageResource(NumToNumImageUtile.getInstance().getCharmLevelIcon(enter.getUser().getCharmLvl()));
        } else {
            enterLevelIV.setImageResource(NumToNumImageUtile.getInstance().getWealthLevelIcon(enter.getUser().getLevel()));
        }

        enterContentTV.setText(String.format(Locale.getDefault(), mActivity.getString(R.string.app_room_enter), enter.getUser().getShowName()));
        // Built once and reused for every entry. Both the delay and the slide-in start at 0, and
        // the slide-out follows both: margin -200.5 to 15.5 dp over 0–200 ms, a hold until 2000
        // ms, then back to -200.5 dp by 2200 ms.
        if (mAnimatorEnter == null) {
            mAnimatorEnter = new AnimatorSet();
            ValueAnimator inAnimator = ValueAnimator.ofFloat(-200.5f, 15.5f);
            inAnimator.addUpdateListener(animation -> {
                float width = (float) animation.getAnimatedValue();
                ViewUtils.setViewMarginStartInDP(enterCL, width);
            });
            inAnimator.setDuration(200);
            ValueAnimator outAnimator = ValueAnimator.ofFloat(15.5f, -200.5f);
            outAnimator.addUpdateListener(animation -> {
                float width = (float) animation.getAnimatedValue();
                ViewUtils.setViewMarginStartInDP(enterCL, width);
            });
            outAnimator.setDuration(200);

            mAnimatorEnter.play(outAnimator)
                    .after(2000)
                    .after(inAnimator);
        }
        // Cleared after the stop above set them, so the new run's callbacks can report completion.
        isEnterAnimationCanceled = false;
        isEnterSVGACanceled = false;
        mAnimatorEnter.start();
        // Drops the previous entry's end listener, so one run's end cannot report completion for a
        // different entry.
        mAnimatorEnter.removeAllListeners();
        // Without an effect, completion comes when the slide-out ends, unless the run was
        // canceled.
        if (enter.getEffect() == null) {
            mAnimatorEnter.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isEnterAnimationCanceled) {
                        listener.onEffectComplete();
                    }
                }
            });
            return;
        }
        URL url;
        try {
            // The effect path becomes a full URL through the resource path provider; if the URL is
            // malformed, the banner alone decides completion.
            url = new URL(CentralHub.getService(IResourcePathProvider.class)
                    .buildFileFullUrl(enter.getEffect()));
        } catch (MalformedURLException e) {
            Log.e(TAG, "build url exception.", e);
            mAnimatorEnter.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isEnterAnimationCanceled) {
                        listener.onEffectComplete();
                    }
                }
            });
            return;
        }
        SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Decoding is asynchronous, so by the time it finishes a newer entry may be
                // current; a stale result is ignored and does not start an SVGA.
                if (listener.getEnter() != enter) {
                    return;
                }

                enterSVGAIV.setVisibility(View.VISIBLE);
                enterSVGAIV.setVideoItem(videoItem);
                // One loop makes onFinished fire once, after a single playback; that call reports
                // completion for this entry.
                enterSVGAIV.setLoops(1);
                enterSVGAIV.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {
                        if (!isEnterSVGACanceled) {
                            listener.onEffectComplete();
                        }
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onStep(int i, double v) {
                    }
                });
                enterSVGAIV.startAnimation();
            }

            @Override
            public void onError() {
                if (listener.getEnter() != enter) {
                    return;
                }
                // If decoding fails while the banner is still moving, completion waits for the
                // animator's end. Otherwise, for example when the failure arrives after 2200 ms,
                // it is reported at once.
                if (mAnimatorEnter.isRunning()) {
                    mAnimatorEnter.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!isEnterAnimationCanceled) {
                                listener.onEffectComplete();
                            }
                        }
                    });
                } else {
                    listener.onEffectComplete();
                }
            }
        }, null);
    }


    /**
     * Hides the banner and the SVGA view even if nothing was running. The animator check covers
     * calls made before the first entry was played.
     */
    private void stopEnterAnimation() {
        if (mAnimatorEnter != null) {
            isEnterAnimationCanceled = true;
            mAnimatorEnter.cancel();
        }
        if (enterSVGAIV.isAnimating()) {
            isEnterSVGACanceled = true;
            enterSVGAIV.stopAnimation(true);
        }
        enterCL.setVisibility(View.GONE);
        enterSVGAIV.setVisibility(View.GONE);
    }

    /**
     * getEnter must return the entry the caller currently expects shown, since it is compared by
     * reference with each decode result. onEffectComplete is the signal that this entry's display
     * has ended.
     */
    public interface RoomEnterEffectListener {
        RoomUserEnterBean getEnter();

        void onEffectComplete();
    }
}
