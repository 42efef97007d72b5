/*
 * A voice-room seat widget: inflates a fixed layout and mirrors a RoomBroadcasterSeatModel onto it
 * through LiveData observers registered in bindModel. Seat, user, boss, lock and mic changes all
 * funnel into updateSeat, which redraws the whole seat from the model's current values. Score,
 * speaking waves, emotions, gifts and the decoration layers each have their own observer. Emotions
 * are timed with two java.util.Timer fields whose callbacks hop back to the UI thread, and they
 * report completion to the model. Those timers are cancelled when a new emotion arrives, when the
 * owner pauses and when the view detaches.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ThreadUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomBroadcasterSeatModel;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SVGAUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

public class RoomBroadcasterSeat extends LinearLayout {
    private ImageView backgroundIV;
    private ImageView iconIV;
    private ImageView avatarIV;
    private ImageView micOffIV;
    private ImageView micBanIV;
    private TextView scoreTV;
    private TextView numberTV;
    private TextView nameTV;
    private ImageView emotionIV;
    private GifImageView emotionGIV;
    private ImageView receiveGiftIV;
    private SVGAImageView waveMaleSVGAIV;
    private SVGAImageView waveFemaleSVGAIV;
    private SVGAImageView dressSGVAIV; // 头像框
    private SVGAImageView faceMaskSVGAIV; // 面具
    private SVGAImageView pendantSVGAIV; // 挂件
    /**
     * Set by bindModel; it must be called before the model-driven code runs, since the observers
     * and updateSeat read this field without a null check.
     */
    private RoomBroadcasterSeatModel mModel;
    /**
     * Each timer is owned by one pending delay and replaced or cancelled by its start/stop pair;
     * null means nothing is pending.
     */
    private Timer mTimerEmotion;
    private Timer mTimerEmotionResult;

    public RoomBroadcasterSeat(Context context) {
        super(context);
        initViews();
    }

    public RoomBroadcasterSeat(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomBroadcasterSeat(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Observers are tied to owner's lifecycle, so they stop delivering once it is destroyed; the
     * receive-gift click and the pause observer are installed here too.
     */
    public void bindModel(LifecycleOwner owner, RoomBroadcasterSeatModel mModel) {
        this.mModel = mModel;
        this.mModel.getSeatNo().observe(owner, integer -> {
            numberTV.setText(String.valueOf(integer));
            updateSeat();
        });
        this.mModel.getUser().observe(owner, tUser -> {
            updateSeat();
        });
        this.mModel.getShowScore().observe(owner, showScore -> {
            scoreTV.setVisibility(showScore ? VISIBLE : GONE);
        });
        this.mModel.getScore().observe(owner, score -> {
            // Above 100000 the score is shown in units of ten thousand, otherwise in thousands,
            // e.g. 150000 gives "15.00w", 5000 gives "5.00K" and exactly 100000 gives "100.00K".
            if (score > 100000f) {
                scoreTV.setText(String.format(Locale.getDefault(),"%.2fw",score / 10000f));
            } else {
                scoreTV.setText(String.format(Locale.getDefault(),"%.2fK",score / 1000f));
            }
        });
        this.mModel.getIsBoss().observe(owner, aBoolean -> {
            updateSeat();
        });
        this.mModel.getIsLock().observe(owner, aBoolean -> {
            updateSeat();
        });
        this.mModel.getIsMicOff().observe(owner, aBoolean -> {
            updateSeat();
        });
        this.mModel.getIsMicBan().observe(owner, aBoolean -> {
            updateSeat();
        });
        this.mModel.getIsSpeaking().observe(owner, isSpeaking -> {
            if (isSpeaking) {
                TUser mTUser = mModel.getUser().getValue();
                // Gender 0 picks the female ripple; any other gender, or no user, falls back to
                // the male one.
                SVGAImageView imageView = (mTUser != null && mTUser.getGender() == 0) ? waveFemaleSVGAIV : waveMaleSVGAIV;
                imageView.setVisibility(VISIBLE);
                // A loop count of 0 makes the SVGA view repeat until stopAnimation is called in
                // the else branch.
                imageView.setLoops(0);
                imageView.startAnimation();
            } else {
                // Both ripples are stopped because the gender, and so the one that was started,
                // may have changed while speaking.
                waveMaleSVGAIV.setVisibility(GONE);
                waveMaleSVGAIV.stopAnimation(false);
                waveFemaleSVGAIV.setVisibility(GONE);
                waveFemaleSVGAIV.stopAnimation(false);
            }
        });
        this.mModel.getEmotion().observe(owner, emotion -> {
            // Any pending completion from a previous emotion is cancelled first so it cannot fire
            // against the new one.
            stopTimerEmotion();
            stopTimerEmotionResult();
            if (emotion == null) {
                emotionIV.setVisibility(GONE);
                ImageUtil.getInstance().cancelLoadImage(getContext(), emotionIV);
                emotionGIV.setVisibility(GONE);
                emotionGIV.setImageDrawable(null);
            } else if (TextUtils.isEmpty(emotion.getAnimation())) {
                emotionIV.setVisibility(VISIBLE);
                ImageUtil.getInstance().loadImageLocal(getContext(), emotion.getImage(), emotionIV, null);

                emotionGIV.setVisibility(GONE);
                emotionGIV.setImageDrawable(null);

                // Static image: after the one-second timer the model is told the emotion finished,
                // but only if it is still the same emotion object, so a newer emotion set
                // meanwhile is not cleared.
                startTimerEmotion(() -> {
                    if (this.mModel.getEmotion().getValue() == emotion) {
                        this.mModel.onEmotionAnimationCompleted();
                    }
                });
            } else {
                emotionIV.setVisibility(GONE);
                ImageUtil.getInstance().cancelLoadImage(getContext(), emotionIV);

                emotionGIV.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(emotion.getImage())) {
                    //无表情时做为动态表情播放
                    ImageUtil.getInstance().loadGifLocal(emotion.getAnimation(), emotionGIV, 5, mModel::onEmotionAnimationCompleted);
                } else {
                    //有地址展示地址图片
                    ImageUtil.getInstance().loadImageLocal(getContext(), emotion.getImage(), emotionIV, null);
                    //动态表情播放一次
                    ImageUtil.getInstance().loadGifLocal(emotion.getAnimation(), emotionGIV, 1, () -> {
                        // After the single animation play, the still image stays up for the
                        // two-second result timer before completion is reported.
                        emotionGIV.setVisibility(GONE);
                        emotionGIV.setImageDrawable(null);
                        emotionIV.setVisibility(VISIBLE);
                        //播放结束后展示图片2秒后关闭
                        startTimerEmotionResult(() -> {
                            if (this.mModel.getEmotion().getValue() == emotion) {
                                this.mModel.onEmotionAnimationCompleted();
                            }
                        });
                    });
                }
            }
        });
        this.mModel.getGift().observe(owner, giftBean -> {
            if (giftBean == null) {
                receiveGiftIV.setVisibility(View.INVISIBLE);
            } else {
                receiveGiftIV.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImage(getContext(), giftBean.getIcon(), receiveGiftIV, 0, null);
            }
        });
        // The throttled click only reaches the listener when both a listener and a seated user
        // exist; it sends that user's id.
        receiveGiftIV.setOnClickListener((ThrottleClickListener) v -> {
            TUser tUser = mModel.getUser().getValue();
            if (listener != null && tUser != null) listener.ReceiveGift(tUser.getUserId());
        });
        this.mModel.getAvatarFrame().observe(owner, dressUrl -> {
            loadSvgaIvAndImage(dressUrl, dressSGVAIV);
        });
        this.mModel.getPendant().observe(owner, pendantUrl -> {
            loadSvgaIvAndImage(pendantUrl, pendantSVGAIV);

        });
        this.mModel.getFaceMask().observe(owner, faceMaskUrl -> {
            loadSvgaIvAndImage(faceMaskUrl, faceMaskSVGAIV);
        });
        // On pause the emotion is hidden and its timers dropped without notifying the model, so
        // the emotion value remains set.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_PAUSE) {
                stopTimerEmotion();
                stopTimerEmotionResult();
                emotionIV.setVisibility(GONE);
                ImageUtil.getInstance().cancelLoadImage(getContext(), emotionIV);
                emotionGIV.setVisibility(GONE);
                emotionGIV.setImageDrawable(null);
            }
        });
    }

    /**
     *  返回头像中心点位置
     */
    public int[] getAvatarCenterPosition(){
        // These are fixed dp offsets converted to pixels, not positions measured from the laid-out
        // views.
        return new int[]{SizeUtils.dp2px(36),SizeUtils.dp2px(26)};
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops timer callbacks from posting work for a detached view; passing
        // true to stopAnimation also clears the ripple frames.
        stopTimerEmotion();
        stopTimerEmotionResult();
        waveMaleSVGAIV.stopAnimation(true);
        waveFemaleSVGAIV.stopAnimation(true);
    }

    private void initViews() {
        // Inflating with this as root attaches the layout as children, so every findViewById below
        // finds the views inside it.
        inflate(getContext(), R.layout.app_widget_room_broadcaster_seat, this);

        backgroundIV = findViewById(R.id.iv_background);
        iconIV = findViewById(R.id.iv_icon);
        avatarIV = findViewById(R.id.iv_avatar);
        micOffIV = findViewById(R.id.iv_mic_off);
        micBanIV = findViewById(R.id.iv_mic_ban);
        scoreTV = findViewById(R.id.tv_score);
        numberTV = findViewById(R.id.tv_number);
        nameTV = findViewById(R.id.tv_name);
        emotionIV = findViewById(R.id.iv_emotion);
        emotionGIV = findViewById(R.id.giv_emotion);
        receiveGiftIV = findViewById(R.id.iv_receive_gift);
        waveMaleSVGAIV = findViewById(R.id.svga_iv_wave_male);
        waveFemaleSVGAIV = findViewById(R.id.svga_iv_wave_female);
        dressSGVAIV = findViewById(R.id.svga_iv_dress);
        pendantSVGAIV = findViewById(R.id.svga_iv_pendant);
        faceMaskSVGAIV = findViewById(R.id.svga_iv_face_mask);

        // The ripple animations are parsed asynchronously and bound to the view's scope, so the
        // subscriptions are disposed when the view detaches; they start once it is attached (the
        // scope refuses a view that is not). Until parsing finishes, the wave views have no video
        // item. Errors are shown as a toast.
        post(() -> {
            // The boy ripple goes to the male wave view and the girl ripple to the female one,
            // matching the gender choice in the speaking observer.
            SVGAUtil.parseDySVGA("animations/room_svga_ripple_boy.svga")
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                    .subscribe(svgaVideoEntity -> {
                        waveMaleSVGAIV.setVideoItem(svgaVideoEntity);
                    }, CentralHub.getService(IToast.class)::toastThrowable);

            SVGAUtil.parseDySVGA("animations/room_svga_ripple_girl.svga")
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                    .subscribe(svgaVideoEntity -> {
                        waveFemaleSVGAIV.setVideoItem(svgaVideoEntity);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    /**
     * Null Boolean values are treated as false, so a seat whose flags have not arrived yet renders
     * as plain and unlocked.
     */
    private void updateSeat() {
        boolean isBoss = mModel.getIsBoss().getValue() != null && mModel.getIsBoss().getValue();
        boolean isLock = mModel.getIsLock().getValue() != null && mModel.getIsLock().getValue();
        boolean isMicOff = mModel.getIsMicOff().getValue() != null && mModel.getIsMicOff().getValue();
        boolean isMicBan = mModel.getIsMicBan().getValue() != null && mModel.getIsMicBan().getValue();

        if (mModel.getUser().getValue() == null) {
            iconIV.setVisibility(VISIBLE);
            avatarIV.setVisibility(GONE);
            numberTV.setVisibility(GONE);
            micOffIV.setVisibility(GONE);
            micBanIV.setVisibility(GONE);

            // For an empty seat the lock state wins over boss: a locked boss seat shows the lock
            // icon and the numbered name.
            if (isLock) {
                ImageUtil.getInstance().loadImageLocal(getContext(), R.drawable.app_room_broadcaster_seat_bg, backgroundIV, null);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_seat_lock_ic,iconIV,null);
                // The seat number is formatted into the string resource, so it shows whatever
                // getSeatNo holds at the time of this call.
                nameTV.setText(String.format(getResources().getString(R.string.app_room_broadcaster_seat_name), mModel.getSeatNo().getValue()));
            } else if (isBoss) {
                ImageUtil.getInstance().loadImageLocal(getContext(), R.drawable.app_room_broadcaster_seat_boss_bg, backgroundIV, null);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_seat_boss_ic, iconIV, null);
                nameTV.setText(getResources().getString(R.string.app_room_broadcaster_seat_boss_name));
            } else {
                ImageUtil.getInstance().loadImageLocal(getContext(), R.drawable.app_room_broadcaster_seat_bg, backgroundIV, null);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_seat_ic, iconIV, null);
                nameTV.setText(String.format(getResources().getString(R.string.app_room_broadcaster_seat_name), mModel.getSeatNo().getValue()));
            }
        } else {
            iconIV.setVisibility(GONE);
            avatarIV.setVisibility(VISIBLE);
            numberTV.setVisibility(VISIBLE);
            nameTV.setText((mModel.getUser().getValue()).getShowName());

            // A mic ban hides the mic-off icon even when the mic is also off, so at most one of
            // the two icons is visible.
            if(isMicBan){
                micOffIV.setVisibility(GONE);
                micBanIV.setVisibility(VISIBLE);
            }else {
                micOffIV.setVisibility(isMicOff ? VISIBLE : GONE);
                micBanIV.setVisibility(GONE);
            }

            if (isBoss) {
                ImageUtil.getInstance().loadImageLocal(getContext(), R.drawable.app_room_broadcaster_seat_boss_bg, backgroundIV, null);
            } else {
                ImageUtil.getInstance().loadImageLocal(getContext(), R.drawable.app_room_broadcaster_seat_bg, backgroundIV, null);
            }
            // The portrait is requested at 59dp square, with a default avatar drawable passed in.
            ImageUtil.getInstance().loadImage(getContext(), (mModel.getUser().getValue()).getPortrait(), avatarIV, R.mipmap.app_tx_moren, SizeUtils.dp2px(59), SizeUtils.dp2px(59), null);

            // The avatar frame and face mask are laid out against avatarIV with the factor 1.43;
            // the pendant view is not adjusted here.
            ViewUtil.setFrameParam(avatarIV, dressSGVAIV, 1.43f ); // 头像框
            ViewUtil.setFrameParam(avatarIV, faceMaskSVGAIV, 1.43f ); // 面具
        }
    }

    /**
     * The timer runs its task on its own background thread after one second; the task cancels the
     * timer and posts the callback to the UI thread.
     */
    private void startTimerEmotion(Runnable runnable) {
        stopTimerEmotion();
        final Timer timer = new Timer();
        mTimerEmotion = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                ThreadUtils.runOnUiThread(() -> {
                    // The field is cleared only if no newer timer has replaced this one, so a
                    // later start is not lost; the callback still runs either way.
                    if (mTimerEmotion == timer) {
                        mTimerEmotion = null;
                    }
                    runnable.run();
                });
            }
        }, 1000);
    }

    /**
     * Cancel stops a task that has not fired yet; a callback already posted to the UI thread still
     * runs, which is why the emotion callbacks check identity.
     */
    private void stopTimerEmotion() {
        if (mTimerEmotion != null) {
            mTimerEmotion.cancel();
            mTimerEmotion = null;
        }
    }

    /**
     * Same pattern as startTimerEmotion, with a two-second delay and its own field, so both delays
     * can be cancelled independently.
     */
    private void startTimerEmotionResult(Runnable runnable) {
        stopTimerEmotionResult();
        final Timer timer = new Timer();
        mTimerEmotionResult = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                ThreadUtils.runOnUiThread(() -> {
                    if (mTimerEmotionResult == timer) {
                        mTimerEmotionResult = null;
                    }
                    runnable.run();
                });
            }
        }, 2000);
    }

    private void stopTimerEmotionResult() {
        if (mTimerEmotionResult != null) {
            mTimerEmotionResult.cancel();
            mTimerEmotionResult = null;
        }
    }

    /**
     * Optional; the receive-gift click does nothing while it is null.
     */
    private ReceiveGiftListener listener;

    public void setReceiveGiftListener(ReceiveGiftListener mListener) {
        listener = mListener;
    }

    public interface ReceiveGiftListener {
        void ReceiveGift(long userId);
    }

    /**
	 * 加载svga图片和普通图片,统一
	 */
    private void loadSvgaIvAndImage(String dressUrl, SVGAImageView iv) {
        // An empty or null URL clears the view, removing any previously shown decoration.
        if (TextUtils.isEmpty(dressUrl)) {
            iv.clear();
            return;
        }
        // The extension is everything from the last dot, so "frame/a.svga" gives ".svga". Any
        // other suffix, or none, goes to plain image loading.
        int last = dressUrl.lastIndexOf(".");
        // A dot inside a directory name also counts, e.g. "a.b/c" gives ".b/c", which is not
        // ".svga" and is loaded as an image.
        String extension = last < 0 ? "" : dressUrl.substring(last);
        // 是否是 .svga 结尾
        if (extension.equals(".svga")) {
            URL remoteUrl=null;
            try {
                // The stored path is turned into a full URL by the resource path provider before
                // parsing.
                remoteUrl = new URL(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(dressUrl));
            } catch (MalformedURLException e) {
                Log.e(this.getTransitionName(), "build url exception.", e);
                // On a malformed URL the view keeps whatever it showed before.
                return;
            }
            SVGAParser.Companion.shareParser().decodeFromURL(remoteUrl, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                    // The decoded animation replaces the view's content and starts playing; on
                    // error it is only logged and the old content stays.
                    iv.setVideoItem(svgaVideoEntity);
                    iv.startAnimation();
                }

                @Override
                public void onError() {
                    Log.e("RoomBroadcasterSeat","svga loading exception.");
                }
            }, null);
        } else {
            // Non-SVGA paths are handed to the image loader with 0 as the placeholder argument.
            ImageUtil.getInstance().loadImage(getContext(), dressUrl, iv, 0, null);
        }
    }
}
