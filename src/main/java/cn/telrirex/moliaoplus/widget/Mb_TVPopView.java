/*
 * Displays queued gift broadcast entries one at a time, each with a sender avatar, gift image,
 * sender and receiver names and a count, and polls the server for the latest entry while nothing
 * is queued. Entries enter a queue shared by every instance, through addBean or a successful
 * fetch, and showNext drains it oldest first. The cycle runs showNext, then the slide-in
 * animation, then scheduleHide, and after five seconds showNext again. Calling dismiss sets a flag
 * and clears the handler, which stops the loop.
 */
package cn.telrirex.moliaoplus.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.TVbeanEntity;

import java.util.LinkedList;

import network.ApiClient;

import util.ToastUtils;

import util.ClickUtil;

/**
 * Shows queued gift broadcast entries one after another, fetching the latest one when the queue is empty.
 */
public class Mb_TVPopView extends FrameLayout implements View.OnClickListener {
    private View rootView;
    /**
     * Static, so every instance draws from one queue and all access goes through beansLock. New
     * entries go in at the head and are read from the tail, and the queue holds at most 20.
     */
    private static final LinkedList<TVbeanEntity.DataBean> pendingBeans = new LinkedList<>();
    private Context context;
    private Handler handler;
    private Animation slideInAnimation;
    private TVbeanEntity.DataBean currentBean;
    private TextView sendNameText;
    private TextView giftNameText;
    private TextView resNameText;
    private TextView numText;
    private ImageView sendPortrait;
    private ImageView giftImage;
    /**
     * Counts calls to getLastTV so that only some of them reach the network.
     */
    private int getTVTimes = 0;
    private static final Object beansLock = new Object();
    /**
     * Once dismiss sets this, a delayed runnable that is still pending or posted later returns
     * without showing anything.
     */
    private boolean dismissed = false;

    public Mb_TVPopView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public Mb_TVPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public Mb_TVPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public Mb_TVPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    // Only every 12th call actually hits the server
    private void getLastTV() {
        // The count is tested before the increment, so the first call (0) fetches and the next
        // eleven return early. When idle this runs once per five-second retry, so a fetch happens
        // about every 60 seconds.
        if (getTVTimes++ % 12 != 0) return;
        ApiClient.execute(ApiClient.getService().getLastTV(), new ApiClient.ApiCallback<TVbeanEntity>(true) {

            @Override
            public void onSuccess(@NonNull TVbeanEntity tvbeanEntity) {
                // A fetched entry is only queued, not drawn here; it appears on the next showNext
                // pass.
                if (tvbeanEntity.getData() == null) return;
                addBean(tvbeanEntity.getData());
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    public static void addBean(TVbeanEntity.DataBean bean) {
        if (bean == null) {
            return;
        }
        synchronized (beansLock) {
            // push inserts at the head, so pollLast here and in showNext takes the oldest entry.
            // For example, a 21st entry pushes out the one that has waited longest.
            pendingBeans.push(bean);
            if (pendingBeans.size() > 20) {
                pendingBeans.pollLast();
            }
        }
    }


    private void initViews() {
        // Inflating with a null parent discards the XML root's layout params, so match-parent
        // params are set by hand before the view is added.
        rootView = LayoutInflater.from(context).inflate(R.layout.mb_layout_tv_pop, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        addView(rootView);
        sendNameText = rootView.findViewById(R.id.tvSendName);
        giftNameText = rootView.findViewById(R.id.tvGiftName);
        resNameText = rootView.findViewById(R.id.tvResName);
        numText = rootView.findViewById(R.id.tvNum);
        sendPortrait = rootView.findViewById(R.id.imgSendPortrait);
        giftImage = rootView.findViewById(R.id.imgGift2);
        // The display loop starts as soon as the view is built, whichever constructor was used.
        showNext();
    }


    private void scheduleHide() {
        // The handler is created once on first use and bound to the calling thread's Looper, and
        // it is kept in a field so dismiss can remove its callbacks.
        if (handler == null) handler = new Handler();

        // Despite the method name, this only queues the next showNext call 5000 ms from now, which
        // keeps the loop going.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissed) {
                    return;
                }
                showNext();
            }
        }, 5000);
    }

    private void showNext() {
        synchronized (beansLock) {
            // With an empty queue and nothing shown yet, the view hides, maybe fetches, and
            // retries in five seconds. With an empty queue and an entry already shown, it falls
            // through and shows that same entry again.
            if (pendingBeans.isEmpty()) {
                if (currentBean == null) {
                    setVisibility(GONE);
                    getLastTV();
                    scheduleHide();
                    return;
                }
            } else {
                currentBean = pendingBeans.pollLast();
            }
        }

        setVisibility(VISIBLE);
        if (currentBean == null) return;
        ToastUtils.loadImage(context, sendPortrait, currentBean.getAvatarUrl());
        ToastUtils.loadSizedImage(context, giftImage, currentBean.getImage(), 30, 30);
        String sendNameStr = currentBean.getNickname();
        String resNameStr = currentBean.getReceivingNickname();
        String giftStr = currentBean.getGifName();
        String numStr = currentBean.getNum() + "个";
        sendNameText.setText(sendNameStr);
        resNameText.setText(resNameStr);
        giftNameText.setText(giftStr);
        numText.setText(numStr);
        // The animation and its listener are created once and reused. Each finished slide-in calls
        // scheduleHide, so the next entry comes five seconds after the animation ends.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_down);
            LinearInterpolator interpolator = new LinearInterpolator();
            slideInAnimation.setInterpolator(interpolator);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scheduleHide();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
        rootView.startAnimation(slideInAnimation);
    }

    public void dismiss() {
        dismissed = true;
        if (handler != null) {
            // A null token removes every pending callback on this handler. The dismissed flag also
            // covers scheduleHide calls made later by an animation that ends after this.
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (currentBean == null) return;
    }


}
