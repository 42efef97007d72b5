/*
 * Shows the user's conversation list inside a room as a vertical RecyclerView. The list is loaded
 * from MoLiaoRepository's snapshot on attach and refreshed by ConversationsChangedEvent posts
 * while attached. Both paths go through updateConversations, which diffs the new list into the
 * adapter and keeps the list at least a screen-derived minimum height. One-to-one rows and group
 * rows are bound differently. Tapping a row's content notifies registered listeners, while the
 * swipe-revealed right button deletes a one-to-one conversation through the repository.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.MessageListHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomConversationLayout extends LinearLayout {

    private RecyclerView conversationRV;

    private BaseQuickAdapter<MoLiaoConversation, BaseViewHolder> mConversationAdapter;
    /**
     * Click listeners, notified in registration order. The list is created in each constructor
     * before init runs, and adding the same listener twice makes it fire twice.
     */
    private final List<ConversationLayoutListener> mListeners;

    /**
     * Minimum list height in pixels, where -1 means not yet computed. It is filled on the first
     * updateConversations call and reused after that.
     */
    private int mListMinHeight = -1;

    public RoomConversationLayout(Context context) {
        super(context);
        mListeners = new ArrayList<>();
        init();
    }

    public RoomConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListeners = new ArrayList<>();
        init();
    }

    public RoomConversationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mListeners = new ArrayList<>();
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isInEditMode skips the repository in the layout editor preview. Outside the editor, the
        // view registers for change events and shows the current snapshot at once, so it is not
        // empty until the next event.
        if (!isInEditMode()) {
            MoLiaoRepository.getInstance().getEventBus().register(this);
            updateConversations(MoLiaoRepository.getInstance().getConversations());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            // Pairs with the registration on attach, so a detached view stops receiving events and
            // a reattached one can register again.
            MoLiaoRepository.getInstance().getEventBus().unregister(this);
        }
    }

    public void addListener(ConversationLayoutListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ConversationLayoutListener listener) {
        mListeners.remove(listener);
    }

    private void init() {
        inflate(getContext(), R.layout.app_room_conversaion, this);
        conversationRV = findViewById(R.id.rv_conversation);
        // The self profile is read from local storage once here and captured by the adapter, so
        // later profile changes do not affect binding until the view is rebuilt.
        TUser mUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        mConversationAdapter = new BaseQuickAdapter<MoLiaoConversation, BaseViewHolder>(R.layout.app_item_message) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MoLiaoConversation item) {
                // Only one-to-one rows allow the left swipe that reveals the delete button; the
                // group branch below turns it off.
                EasySwipeMenuLayout esLayout = holder.getView(R.id.es);
                MoLiaoConversation.C2CConversation c2c = item.getC2c();
                if (c2c != null) {
                    esLayout.setCanLeftSwipe(true);
                    ImageUtil.getInstance().loadAvatar(getContext(), item.getC2c().getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_avatar), null);
                    holder.setText(R.id.tv_name, item.getC2c().getUser().getShowName());
                    if (item.getTime() == null) {
                        holder.setVisible(R.id.tv_time, false);
                    } else {
                        holder.setVisible(R.id.tv_time, true);
                        holder.setText(R.id.tv_time, TimeUtil.getTimeDifference(item.getTime()));
                    }
                    holder.setText(R.id.tv_last_message, item.getBrief());
                    holder.setGone(R.id.tv_is_group, true);
                    holder.setGone(R.id.iv_family_level, true);
                    holder.setGone(R.id.iv_next_step, true);
                    // The city line is shown only when a local self profile exists and its gender
                    // field equals 0; otherwise it is hidden.
                    if (mUserInfo != null && mUserInfo.getGender() == 0) {
                        holder.setGone(R.id.tv_user_city, false);
                        holder.setText(R.id.tv_user_city, item.getC2c().getLocation());
                    } else {
                        holder.setGone(R.id.tv_user_city, true);
                    }

                } else {
                    esLayout.setCanLeftSwipe(false);
                    MoLiaoConversation.GroupConversation group = item.getGroup();
                    holder.setGone(R.id.tv_is_group, false);
                    holder.setGone(R.id.iv_next_step, false);
                    holder.setGone(R.id.tv_user_city, true);
                    ImageUtil.getInstance().loadAvatar(getContext(), group.getAvatar(), (ImageView) holder.getView(R.id.iv_avatar), null);
                    holder.setText(R.id.tv_name, group.getName());
                    holder.setGone(R.id.tv_time, true);
                    ImageView iv_family_level = holder.getView(R.id.iv_family_level);
                    iv_family_level.setVisibility(View.VISIBLE);
                    // The level icon is picked with a zero-based index, so level 1 asks for icon
                    // 0. Levels of 0 or below clear the image instead.
                    if (group.getLevel() > 0) {
                        ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getFamilyNumIcon(group.getLevel() - 1), iv_family_level, null);
                    } else {
                        iv_family_level.setImageDrawable(null);
                    }
                    // The last-message text is rebuilt with SpanUtils: first a coloured mention
                    // marker when isAtMine is set, then the brief if present. create() applies the
                    // result to the view.
                    SpanUtils spanUtils = SpanUtils.with(holder.getView(R.id.tv_last_message));
                    if (group.isAtMine()) {
                        spanUtils.append("[有人@我]").setForegroundColor(Color.parseColor("#EF6643"));
                    }
                    if (item.getBrief() != null) {
                        spanUtils.append(item.getBrief());
                    }
                    spanUtils.create();
                }
                // A muted conversation with unread messages shows only the small dot, an unmuted
                // one shows only the count badge, and zero unread hides both.
                holder.setGone(R.id.iv_pot, !item.isMute() || item.getUnreadNum() == 0);
                holder.setGone(R.id.vw_unread, item.isMute() || item.getUnreadNum() == 0);
                // The badge text is empty when muted, 99+ above 99, and otherwise the plain
                // number: 7 unread gives 7, and 150 gives 99+.
                String localName = item.isMute() ? "" : item.getUnreadNum() > 99 ? "99+" : String.valueOf(item.getUnreadNum());
                holder.setText(R.id.vw_unread, localName);
                // Hides the divider on the last row by comparing the item's position with the item
                // count.
                holder.setGone(R.id.vw_line, mConversationAdapter.getItemPosition(item) == mConversationAdapter.getItemCount() - 1);
            }
        };
        // These child ids must be registered, or the child click listener below gets no taps on
        // the content area or the right button.
        mConversationAdapter.addChildClickViewIds(R.id.cl_content, R.id.ll_right);
        mConversationAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_right) {
                MoLiaoConversation moLiaoConversation = (MoLiaoConversation) adapter.getItem(position);
                // Deletion is requested only for one-to-one rows; group rows have their swipe
                // turned off.
                if (moLiaoConversation.getC2c() != null) {
                    deleteC2CConversation(moLiaoConversation.getC2c().getUser().getUserId());
                }
            } else if (view.getId() == R.id.cl_content) {
                MoLiaoConversation item = (MoLiaoConversation) adapter.getItem(position);
                notifyItemClicked(item, position);
            }
        });
        // setDiffNewData in updateConversations compares the old and new lists with this callback,
        // so only changed rows are rebound.
        mConversationAdapter.setDiffCallback(new MessageListHelper.ConversationListDiffCallback());
        conversationRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        conversationRV.setAdapter(mConversationAdapter);
        mConversationAdapter.setEmptyView(R.layout.app_recyclerview_empty);
    }

    private void notifyItemClicked(MoLiaoConversation conversation, int position) {
        for (ConversationLayoutListener listener : mListeners) {
            listener.onItemClick(conversation, position);
        }
    }

    private void updateConversations(List<MoLiaoConversation> conversations) {
        // 处理数据显示
        mConversationAdapter.setDiffNewData(conversations);
        if (mListMinHeight == -1) {
            // Screen height minus the status bar height minus a fixed dp offset, converted to
            // pixels once.
            mListMinHeight = ScreenUtils.getScreenHeight() - me.jessyan.autosize.utils.ScreenUtils.getStatusBarHeight() - SizeUtils.dp2px(337.33002f);
        }
        // Estimates content height at 80 dp per row, so 5 conversations give dp2px(400). Below the
        // minimum, the list is forced to the minimum height; otherwise it wraps its content.
        int itemHeight = SizeUtils.dp2px(conversations.size() * 80);
        if (itemHeight < mListMinHeight) {
            ViewUtils.setViewHeight(conversationRV, mListMinHeight);
        } else {
            ViewUtils.setViewHeight(conversationRV, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void deleteC2CConversation(long userId) {
        // The hosting Context must be a BaseActivity, because the subscription is bound to that
        // activity's lifecycle. Success does nothing here, and a failure is shown as a toast.
        MoLiaoRepository.getInstance().deleteC2CConversation(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(((BaseActivity) getContext()))))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Delivered on the main thread by the repository's EventBus while the view is attached. The
     * event data is cast to a conversation list without a check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onC2CConversationsChangedEvent(ConversationsChangedEvent event) {
        updateConversations((List<MoLiaoConversation>) event.getData());
    }

    public interface ConversationLayoutListener {
        void onItemClick(MoLiaoConversation moLiaoConversation, int position);
    }

}
