package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.repository.VerifyRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * The room announcements of the app (big gifts, lucky gift rewards). While active it shows the latest one's "content"; a tap on one that names a "roomId" hands
 * the room to the listener.
 */
public class AnnouncementView extends AppCompatTextView {
    @Nullable
    private Listener mListener;
    private long mRoomId;

    public AnnouncementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        setOnClickListener(v -> {
            if (mListener != null && mRoomId != 0) {
                mListener.onRoomClicked(mRoomId);
            }
        });
    }

    public void setListener(@Nullable Listener listener) {
        mListener = listener;
    }

    public void active() {
        if (!VerifyRepository.getInstance().getEventBus().isRegistered(this)) {
            VerifyRepository.getInstance().getEventBus().register(this);
        }
    }

    public void deactive() {
        VerifyRepository.getInstance().getEventBus().unregister(this);
    }

    private void show(BaseNotify<?> notify) {
        if (notify.getData() instanceof Map && ((Map<?, ?>) notify.getData()).get("content") != null) {
            final Map<?, ?> data = (Map<?, ?>) notify.getData();
            setText(String.valueOf(data.get("content")));
            mRoomId = data.get("roomId") instanceof Number ? ((Number) data.get("roomId")).longValue() : 0;
            setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomGiftSent(RoomGiftSentNotify notify) {
        show(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckyGiftReward(LuckyGiftRewardNotify notify) {
        show(notify);
    }

    public interface Listener {
        void onRoomClicked(long roomId);
    }
}
