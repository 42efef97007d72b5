package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.repository.VerifyRepository;

import java.util.Map;

/**
 * A bar of the app's announcements. While active (registered on the notify bus) it shows the latest
 * one's "content"; a tap on one that names a "roomId" hands the room to the listener. The
 * subclasses subscribe to the notifies they show.
 */
public abstract class BaseAnnouncementView extends AppCompatTextView {
    @Nullable
    private Listener mListener;
    private long mRoomId;

    public BaseAnnouncementView(@NonNull Context context, @Nullable AttributeSet attrs) {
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

    protected void show(BaseNotify<?> notify) {
        if (notify.getData() instanceof Map && ((Map<?, ?>) notify.getData()).get("content") != null) {
            final Map<?, ?> data = (Map<?, ?>) notify.getData();
            setText(String.valueOf(data.get("content")));
            mRoomId = data.get("roomId") instanceof Number ? ((Number) data.get("roomId")).longValue() : 0;
            setVisibility(View.VISIBLE);
        }
    }

    public interface Listener {
        void onRoomClicked(long roomId);
    }
}
