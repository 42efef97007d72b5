/*
 * Adds optional heartbeat and like controls to a full-screen image preview built on
 * GPreviewActivity. createBundle writes the launch values under fixed keys. initBeforeView reads
 * them back, from saved state if there is any and otherwise from the intent extras, and
 * onSaveInstanceState writes the current values under the same keys so they survive recreation.
 * onViewCreated shows the controls and wires their taps to repository calls, which are observed on
 * the main thread and disposed at ON_DESTROY. A like tap also plays a floating-heart animation in
 * a container view, and transformOut hides the controls when the preview closes.
 */
package com.evdarex.sliao.ui.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.previewlibrary.GPreviewActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.ThreadLocalRandom;

public class DynamicGPreviewActivity extends GPreviewActivity {
    /**
     * Each key is prefixed with the class name, which keeps it apart from other keys placed in the
     * same Bundle.
     */
    private static final String NAME = DynamicGPreviewActivity.class.getName();
    private static final String USER_ID = NAME + ".user_id";
    private static final String CONTENT_ID = NAME + ".content_id";
    private static final String IS_LIKES = NAME + ".is_likes";
    private static final String LIKES_NUM = NAME + ".likes_num";
    private static final String IS_SHOW_HEARTBEAT_AND_LIKE = NAME + ".is_show_heartbeat_and_like";

    /**
     * Keys must match those read in initBeforeView and written in onSaveInstanceState, or the
     * preview starts with 0 and false values.
     */
    public static Bundle createBundle(long userId
            , long contentId
            , boolean isLikes
            , int likeNum
            , boolean isShowHeartbeatAndLike) {
        Bundle bundle = new Bundle();
        bundle.putLong(USER_ID, userId);
        bundle.putLong(CONTENT_ID, contentId);
        bundle.putBoolean(IS_LIKES, isLikes);
        bundle.putInt(LIKES_NUM, likeNum);
        bundle.putBoolean(IS_SHOW_HEARTBEAT_AND_LIKE, isShowHeartbeatAndLike);
        return bundle;
    }

    private long userId;
    private long contentId;
    private int likeNum;
    private boolean isLikes;
    private boolean isShowHeartbeatAndLike;
    private ImageView albumIV;
    private LinearLayout heartBeatLL;
    private TextView likesTV;
    private FrameLayout likesHeartFL;
    /**
     * True while a like request is in flight; it is cleared on both success and error, so a failed
     * like can be retried.
     */
    private boolean isLikeRequesting;

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first launch there is no saved state, so the values come from the createBundle
        // extras; after recreation they come from onSaveInstanceState.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        // Bundle getters return 0 or false for absent keys, so a missing extra silently hides the
        // controls and zeroes the ids.
        userId = savedInstanceState.getLong(USER_ID);
        contentId = savedInstanceState.getLong(CONTENT_ID);
        isLikes = savedInstanceState.getBoolean(IS_LIKES);
        likeNum = savedInstanceState.getInt(LIKES_NUM);
        isShowHeartbeatAndLike = savedInstanceState.getBoolean(IS_SHOW_HEARTBEAT_AND_LIKE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live isLikes and likeNum, so a recreated screen keeps a like made here instead
        // of reverting to the launch values.
        outState.putLong(USER_ID, userId);
        outState.putLong(CONTENT_ID, contentId);
        outState.putBoolean(IS_LIKES, isLikes);
        outState.putInt(LIKES_NUM, likeNum);
        outState.putBoolean(IS_SHOW_HEARTBEAT_AND_LIKE, isShowHeartbeatAndLike);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);

        albumIV = findViewById(R.id.iv_album);
        heartBeatLL = findViewById(R.id.ll_heart_beat);
        likesTV = findViewById(R.id.tv_likes);
        likesHeartFL = findViewById(R.id.fl_likes_heart);
        // When the flag is false both controls are hidden and no listeners are attached, so no
        // requests can be sent.
        if (isShowHeartbeatAndLike) {
            heartBeatLL.setVisibility(View.VISIBLE);
            likesTV.setVisibility(View.VISIBLE);
            // The delayed task runs 500 ms later, after the alpha-zero calls below, so the
            // controls stay invisible for half a second and then appear.
            heartBeatLL.postDelayed(() -> {
                heartBeatLL.setAlpha(1.0f);
                likesTV.setAlpha(1.0f);
            }, 500);
            heartBeatLL.setAlpha(0.0f);
            likesTV.setAlpha(0.0f);
            likesTV.setText(String.valueOf(likeNum));
            // The throttled listener limits repeated taps. Disposal at ON_DESTROY keeps late
            // results from touching views of a destroyed activity.
            heartBeatLL.setOnClickListener((ThrottleClickListener) v ->
                    MoLiaoRepository.getInstance().heartbeat(userId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(DynamicGPreviewActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(
                                    (HeartbeatBean heartbeatBean) -> {
                                        // A gift id of 0 only shows a success toast, and any other
                                        // id plays the heartbeat effect for that gift.
                                        if (heartbeatBean.getGiftId() == 0) {
                                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_heartbeat_success);
                                        } else {
                                            EffectHelper.getInstance().playHeartbeatEffect(heartbeatBean.getGiftId(), null);
                                        }
                                    },
                                    CentralHub.getService(IToast.class)::toastThrowable
                            )
            );
            likesTV.setOnClickListener(v -> {
                // The like request is sent only while not yet liked and no request is pending, but
                // the heart animation plays on every tap.
                if (!isLikes && !isLikeRequesting) {
                    isLikeRequesting = true;
                    MomentsRepository.getInstance().likeMoment(contentId, true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).
                            subscribe(
                                    (Optional<LikeBean> rsp) -> {
                                        // The count is raised locally rather than read from the
                                        // response, e.g. 5 shows 6. Setting isLikes blocks any
                                        // further like requests from this screen.
                                        isLikeRequesting = false;
                                        isLikes = true;
                                        likesTV.setText(String.valueOf(++likeNum));
                                    },
                                    throwable -> {
                                        // isLikes stays false here, so the next tap sends the
                                        // request again.
                                        isLikeRequesting = false;
                                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                                    }
                            );
                }
                likeResAnimation();
            });

        } else {
            heartBeatLL.setVisibility(View.GONE);
            likesTV.setVisibility(View.GONE);
        }
        // The album image is hidden whether or not the controls are shown.
        albumIV.setVisibility(View.GONE);
    }

    @Override
    public void transformOut() {
        // The controls are hidden after the base exit handling, so they do not stay on screen
        // while the preview closes.
        super.transformOut();
        heartBeatLL.setVisibility(View.GONE);
        likesTV.setVisibility(View.GONE);
    }

    /**
     * Each call adds a new heart view, so rapid taps stack several hearts; each heart removes
     * itself when its own sequence ends.
     */
    private void likeResAnimation() {
        ImageView likesHeartIV = new ImageView(this);
        likesHeartIV.setImageResource(R.mipmap.app_user_album_heart_likes_icon);
        // A 70 dp square heart, centred in likesHeartFL.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SizeUtils.dp2px(70), SizeUtils.dp2px(70));
        params.gravity = Gravity.CENTER;
        likesHeartIV.setLayoutParams(params);
        likesHeartFL.addView(likesHeartIV);
        // nextInt's upper bound is exclusive, so the tilt is a whole number from -35 to 34
        // degrees.
        likesHeartIV.setRotation(ThreadLocalRandom.current().nextInt(-35, 35));

        //回弹效果的X方向
        ObjectAnimator bounceAnimatorX = ObjectAnimator.ofFloat(likesHeartIV, "scaleX", 0.8f, 1f);
        //回弹效果的Y方向
        ObjectAnimator bounceAnimatorY = ObjectAnimator.ofFloat(likesHeartIV, "scaleY", 0.8f, 1f);
        //放大效果的X方向
        ObjectAnimator enlargeAnimatorX = ObjectAnimator.ofFloat(likesHeartIV, "scaleX", 1f, 2f);
        //放大效果的Y方向
        ObjectAnimator enlargeAnimatorY = ObjectAnimator.ofFloat(likesHeartIV, "scaleY", 1f, 2f);
        //透明度效果
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(likesHeartIV, "alpha", 1f, 0f);

        AnimatorSet bounceAnimatorSet = new AnimatorSet();
        //回弹效果，这里表示X和Y同时执行
        bounceAnimatorSet.playTogether(bounceAnimatorY, bounceAnimatorX);
        //回弹效果，数学曲线
        bounceAnimatorSet.setInterpolator(input ->
                (float) (Math.pow(2, -10 * input)
                        * Math.sin(2 * Math.PI * 2 * (input - 3.0 / 80)
                        / (3.0 / 10))
                        + 1));
        //回弹效果时长，1.5秒
        bounceAnimatorSet.setDuration(500 * 3);

        // Growing to twice the size while fading to transparent makes the heart vanish as it
        // expands.
        AnimatorSet enlargeAnimatorSet = new AnimatorSet();
        //这里表示放大效果的X方向和Y方向同时执行
        enlargeAnimatorSet.playTogether(enlargeAnimatorX, enlargeAnimatorY, alphaAnimator);
        //放大效果，直线
        enlargeAnimatorSet.setInterpolator(new LinearInterpolator());
        //放大效果时长 0.2秒
        enlargeAnimatorSet.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        //这里表示回弹效果播放完毕之后再放大
        animatorSet.play(bounceAnimatorSet).before(enlargeAnimatorSet);
        // Removal waits for the whole sequence, about 1.7 s (1.5 s bounce plus 0.2 s enlarge), so
        // the heart is never detached mid-animation.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                likesHeartFL.removeView(likesHeartIV);
            }
        });

        animatorSet.start();
    }

    @Override
    protected int getFullScreenTheme() {
        return R.style.app_theme_preview_fullscreen;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain iv_album, ll_heart_beat, tv_likes, fl_likes_heart and vw_status,
        // which this class looks up by id.
        return R.layout.app_activity_custom_image_preview_photo;
    }
}
