/*
 * Keeps a room's message list in step with the host: the host pushes whole lists through
 * onMessagesChanged, and each message is bound as one line of text with its own tap target. The
 * list follows the newest message only while the user is already at the bottom; otherwise the
 * new-message hint appears until the user taps it or scrolls to the end. Collecting, emotion
 * completion, length checks, user cards and whether messages are shown at all are all delegated to
 * the RoomMessageListener.
 */
package com.evdarex.sliao.ui.room.helper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageBaseBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageCollectBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageEmotionBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageGiftBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageRoomNoticeBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageSelfEnterBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageSystemNoticeBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageTextBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageUserEnterBean;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The public-screen message list of a room screen (rv_message, with tv_new_message shown when
 * messages arrive while the list is scrolled up). A tap on a sender opens the user card; the
 * collect message collects the room.
 */
public class RoomMessageHelper {
    private final Activity mActivity;
    private final RoomMessageListener mListener;
    private final RecyclerView messageRV;
    private final TextView newMessageTV;
    private final BaseQuickAdapter<RoomMessageBaseBean, BaseViewHolder> mAdapter;

    public RoomMessageHelper(@NonNull Activity activity, @NonNull RoomMessageListener listener) {
        mActivity = activity;
        mListener = listener;
        // Both views must exist in the activity's layout: the constructor uses them at once and
        // would throw on null.
        messageRV = activity.findViewById(R.id.rv_message);
        newMessageTV = activity.findViewById(R.id.tv_new_message);
        mAdapter = new BaseQuickAdapter<RoomMessageBaseBean, BaseViewHolder>(R.layout.app_item_room_message) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RoomMessageBaseBean item) {
                holder.setText(R.id.tv_message, resolve(item));
                // Null for notices, the collect message and unknown kinds, so those rows open no
                // user card.
                final TUser from = resolveFrom(item);
                holder.itemView.setOnClickListener((ThrottleClickListener) v -> {
                    // The collect check comes first, so a collect row never opens a user card; a
                    // row with neither kind of target does nothing on tap.
                    if (item instanceof RoomMessageCollectBean) {
                        collect();
                    } else if (from != null) {
                        mListener.showUserCardDialog(from.getUserId());
                    }
                });
                // Reported on every bind while the bean still says its animation is not completed,
                // passing the message's id.
                if (item instanceof RoomMessageEmotionBean && !((RoomMessageEmotionBean) item).getAnimationCompleted()) {
                    mListener.onGIFEmotionCompleted(item.getId());
                }
            }
        };
        messageRV.setLayoutManager(new LinearLayoutManager(activity));
        messageRV.setAdapter(mAdapter);
        // Hidden at the start; it appears only when onMessagesChanged adds messages while the list
        // is scrolled up and messages are shown.
        newMessageTV.setVisibility(View.GONE);
        newMessageTV.setOnClickListener(v -> checkMessageScrollToBottom(true));
        messageRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false when nothing lies below, meaning the user has
                // reached the newest message, so the hint goes away.
                if (!recyclerView.canScrollVertically(1)) {
                    newMessageTV.setVisibility(View.GONE);
                }
            }
        });
    }

    public RecyclerView getMessageRV() {
        return messageRV;
    }

    public TextView getNewMessageTV() {
        return newMessageTV;
    }

    /**
     * isShow must not be null, as it is unboxed. INVISIBLE keeps the list's space in the layout,
     * and the hint is hidden too so it cannot float over a hidden list.
     */
    public void onIsShowMessagesChanged(Boolean isShow) {
        messageRV.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        if (!isShow) {
            newMessageTV.setVisibility(View.GONE);
        }
    }

    public void onMessagesChanged(List<RoomMessageBaseBean> list) {
        // Read before setList: once new rows are added below, the list could scroll further, and a
        // user who was at the bottom would look scrolled up.
        final boolean atBottom = !messageRV.canScrollVertically(1);
        // Handed a copy, so later changes to the caller's list do not alter the adapter's rows.
        mAdapter.setList(new ArrayList<>(list));
        mListener.checkMessageLength();
        // Example: a user at the bottom gets a new message, the list jumps to the last row and the
        // hint stays hidden. A user scrolled up with messages shown stays in place and the hint
        // appears.
        if (atBottom) {
            checkMessageScrollToBottom(true);
        } else if (mListener.getIsShowMessages()) {
            newMessageTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scrolls to the newest message; unless forced, only when the list is already at the bottom.
     */
    public void checkMessageScrollToBottom(boolean force) {
        // An empty list does nothing, so no scroll to position -1 is attempted. With 5 rows the
        // list scrolls to position 4.
        if (mAdapter.getItemCount() > 0 && (force || !messageRV.canScrollVertically(1))) {
            messageRV.scrollToPosition(mAdapter.getItemCount() - 1);
            newMessageTV.setVisibility(View.GONE);
        }
    }

    /**
     * The success toast is shown for any value the listener's Single emits; a failure is toasted
     * from its throwable.
     */
    private void collect() {
        mListener.collectRoom()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_room_collection),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Only the five kinds that carry a user return one; the order of the checks does not matter,
     * as the kinds are separate types.
     */
    private static TUser resolveFrom(RoomMessageBaseBean item) {
        if (item instanceof RoomMessageTextBean) {
            return ((RoomMessageTextBean) item).getFrom();
        } else if (item instanceof RoomMessageEmotionBean) {
            return ((RoomMessageEmotionBean) item).getFrom();
        } else if (item instanceof RoomMessageGiftBean) {
            return ((RoomMessageGiftBean) item).getSender();
        } else if (item instanceof RoomMessageUserEnterBean) {
            return ((RoomMessageUserEnterBean) item).getUser();
        } else if (item instanceof RoomMessageSelfEnterBean) {
            return ((RoomMessageSelfEnterBean) item).getSelf();
        }
        return null;
    }

    /**
     * Text and emotion lines use a full-width colon. A missing emotion, receiver or gift falls
     * back to empty text, while the sender, entering user and self must not be null. Example: a
     * text message from a user shown as "Tom" with content "hi" gives "Tom：hi", and an emotion
     * message with no emotion gives "Tom：[]".
     */
    private String resolve(RoomMessageBaseBean item) {
        if (item instanceof RoomMessageTextBean) {
            RoomMessageTextBean bean = (RoomMessageTextBean) item;
            return bean.getFrom().getShowName() + "：" + bean.getContent();
        } else if (item instanceof RoomMessageEmotionBean) {
            RoomMessageEmotionBean bean = (RoomMessageEmotionBean) item;
            return bean.getFrom().getShowName() + "：[" + (bean.getEmotion() == null ? "" : bean.getEmotion().getName()) + "]";
        } else if (item instanceof RoomMessageGiftBean) {
            RoomMessageGiftBean bean = (RoomMessageGiftBean) item;
            return mActivity.getString(R.string.app_room_message_gift, bean.getSender().getShowName(),
                    bean.getReceiver() == null ? "" : bean.getReceiver().getShowName(),
                    bean.getGift() == null ? "" : bean.getGift().getName(), bean.getNum());
        } else if (item instanceof RoomMessageUserEnterBean) {
            return mActivity.getString(R.string.app_room_enter, ((RoomMessageUserEnterBean) item).getUser().getShowName());
        } else if (item instanceof RoomMessageSelfEnterBean) {
            return mActivity.getString(R.string.app_room_enter, ((RoomMessageSelfEnterBean) item).getSelf().getShowName());
        } else if (item instanceof RoomMessageRoomNoticeBean) {
            return ((RoomMessageRoomNoticeBean) item).getContent();
        } else if (item instanceof RoomMessageSystemNoticeBean) {
            return ((RoomMessageSystemNoticeBean) item).getContent();
        } else if (item instanceof RoomMessageCollectBean) {
            return mActivity.getString(R.string.app_room_message_collect);
        }
        // A kind not handled above shows its id as a decimal number, so id 42 shows as "42".
        return String.format(Locale.getDefault(), "%d", item.getId());
    }

    public interface RoomMessageListener {
        Single<Boolean> collectRoom();

        void onGIFEmotionCompleted(long emotionId);

        void checkMessageLength();

        boolean getIsShowMessages();

        void showUserCardDialog(long userId);
    }
}
