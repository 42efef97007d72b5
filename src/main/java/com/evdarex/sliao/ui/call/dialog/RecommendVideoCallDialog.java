/*
 * Shows a recommended video call offer and turns the user's choice, or the offer running out, into
 * one of three Listener callbacks. The dialog does not close itself. The offer from setData fills
 * in the caller's name and avatar from the user cache and restarts a countdown to its end time on
 * the server clock. While started, the dialog listens on the user repository's event bus, so the
 * name and avatar refresh when cached user info changes.
 */
package com.evdarex.sliao.ui.call.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A recommended video-call order: who asks, answer or refuse, and a timeout at the order's end
 * time (server clock).
 */
public class RecommendVideoCallDialog extends BaseDialog {
    private ImageView avatarIV;
    private TextView nameTV;
    private MoLiaoMQTTRecommendVideoCallNotify.Data mData;
    private CountDownTimer mTimer;
    private Listener mListener;

    public RecommendVideoCallDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_recommend_video_call;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Back presses and outside touches cannot close it, which leaves the outcome to the
        // listener's callbacks.
        setCancelable(false);
        avatarIV = findViewById(R.id.iv_user_avatar);
        nameTV = findViewById(R.id.tv_user_name);
        // mListener is read when a button is clicked or the timer ends, so setListener must be
        // called first.
        findViewById(R.id.btn_cancel).setOnClickListener((ThrottleClickListener) v -> mListener.onCancel(this));
        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> mListener.onConfirm(this));
        // This reads mData, so setData must come before the views are created.
        updateView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserRepository.getInstance().getEventBus().unregister(this);
        // onStart does not restart the countdown, so after a stop no timeout is reported until
        // setData runs again.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void setData(MoLiaoMQTTRecommendVideoCallNotify.Data data) {
        mData = data;
        if (nameTV != null) {
            updateView();
        }
    }

    public MoLiaoMQTTRecommendVideoCallNotify.Data getData() {
        return mData;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void updateView() {
        updateUser();
        // Cancelling first keeps a single timer, so an earlier offer's countdown cannot report a
        // timeout.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Example: an end time of 30,000 and a server time of 12,000 give 18,000 ms. An end time
        // already past is clamped to 0, and onFinish follows almost at once.
        long left = Math.max(0, mData.getEndTime() - CommonRepository.getInstance().getServerTime());
        mTimer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mListener.onTimeout(RecommendVideoCallDialog.this);
            }
        }.start();
    }

    private void updateUser() {
        List<TUser> users = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(mData.getUser().getUserId()));
        // An empty result or a null entry leaves the name and avatar as they were, until a later
        // cache event fills them in.
        TUser user = users.isEmpty() ? null : users.get(0);
        if (user != null) {
            nameTV.setText(user.getNickName());
            ImageUtil.getInstance().loadAvatar(getContext(), user.getPortrait(), avatarIV, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        updateUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
        updateUser();
    }

    public interface Listener {
        void onCancel(RecommendVideoCallDialog dialog);

        void onConfirm(RecommendVideoCallDialog dialog);

        void onTimeout(RecommendVideoCallDialog dialog);
    }
}
