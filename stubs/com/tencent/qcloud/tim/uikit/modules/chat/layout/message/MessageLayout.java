// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IChatListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;

import java.util.Collections;
import java.util.List;

/** The message list of a chat: custom rows come from the registered IChatListeners, others show their brief. */
public class MessageLayout extends RecyclerView {
    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);

        void onFailedStateViewClick(View view, int position, MessageInfo messageInfo);
    }

    private OnItemLongClickListener onItemLongClickListener;
    private ChatProvider provider = new ChatProvider();
    private final MessageAdapter adapter = new MessageAdapter();

    public MessageLayout(@NonNull Context context) {
        this(context, null);
    }

    public MessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }


    public void setProvider(ChatProvider provider) {
        this.provider = provider;
        adapter.notifyDataSetChanged();
    }

    /** Redraws the rows; scrolls to the newest when toBottom. */
    public void refresh(boolean toBottom) {
        adapter.notifyDataSetChanged();
        if (toBottom && adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** A message as a row: the first listener that draws it, else the kit's own info. */
    public static MessageInfo toMessageInfo(V2TIMMessage msg) {
        for (IChatListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
            MessageInfo info = l.resolveMessageInfo(msg);
            if (info != null) {
                if (info.getTimMessage() == null) {
                    info.setTimMessage(msg);
                }
                if (info.getFromUser() == null) {
                    info.setFromUser(msg.getSender());
                }
                info.setSelf(msg.isSelf());
                info.setId(msg.getMsgID());
                info.setMsgTime(msg.getTimestamp());
                return info;
            }
        }
        return com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil.createMessageInfo(msg);
    }

    private static final class DefaultHolder extends MessageCustomHolder {
        DefaultHolder(View itemView) {
            super(itemView);
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageCustomHolder> {
        @Override
        public int getItemCount() {
            return provider.getDataSource().size();
        }

        @Override
        public int getItemViewType(int position) {
            return provider.getDataSource().get(position).getMsgType();
        }

        @NonNull
        @Override
        public MessageCustomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            for (IChatListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
                MessageCustomHolder h = l.createCommonViewHolder(parent, viewType);
                if (h != null) {
                    return h;
                }
            }
            return new DefaultHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_adapter_item_content, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageCustomHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(@NonNull MessageCustomHolder holder, int position, @NonNull List<Object> payloads) {
            MessageInfo info = provider.getDataSource().get(position);
            bindCommon(holder, info);
            if (!(holder instanceof DefaultHolder)) {
                for (IChatListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
                    if (l.bindCommonViewHolder(holder, info, position, payloads)) {
                        return;
                    }
                }
            }
            bindDefault(holder, info);
        }

        private void bindCommon(MessageCustomHolder holder, MessageInfo info) {
            V2TIMMessage msg = info.getTimMessage();
            if (holder.unreadAudioText != null) {
                holder.unreadAudioText.setVisibility(View.GONE);
            }
            if (holder.usernameText != null) {
                holder.usernameText.setText(msg == null || msg.getNickName() == null ? info.getFromUser() : msg.getNickName());
                holder.usernameText.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
            }
            if (holder.leftUserIcon != null) {
                holder.leftUserIcon.setVisibility(info.isSelf() ? View.INVISIBLE : View.VISIBLE);
                holder.rightUserIcon.setVisibility(info.isSelf() ? View.VISIBLE : View.GONE);
                for (ImageView icon : new ImageView[]{holder.leftUserIcon, holder.rightUserIcon}) {
                    icon.setOnClickListener(v -> {
                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.onUserIconClick(v, holder.getBindingAdapterPosition(), info);
                        }
                    });
                    icon.setOnLongClickListener(v -> {
                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.onUserIconLongClick(v, holder.getBindingAdapterPosition(), info);
                        }
                        return true;
                    });
                }
            }
            if (holder.msgContentFrame != null) {
                if (holder.msgContentFrame.getParent() instanceof LinearLayout) {
                    ((LinearLayout) holder.msgContentFrame.getParent()).setGravity(info.isSelf() ? Gravity.END : Gravity.START);
                }
                holder.msgContentFrame.setOnLongClickListener(v -> {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onMessageLongClick(v, holder.getBindingAdapterPosition(), info);
                    }
                    return true;
                });
            }
            if (holder.isReadText != null) {
                boolean c2cSelf = msg != null && info.isSelf() && (msg.getGroupID() == null || msg.getGroupID().isEmpty());
                holder.isReadText.setText(!c2cSelf ? "" : getContext().getString(msg.isPeerRead() ? R.string.tuikit_read : R.string.tuikit_unread));
            }
            if (holder.statusText != null) {
                boolean failed = msg != null && msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                holder.statusText.setVisibility(failed ? View.VISIBLE : View.GONE);
                holder.statusText.setOnClickListener(v -> {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onFailedStateViewClick(v, holder.getBindingAdapterPosition(), info);
                    }
                });
            }
        }

        /**
         * This stub draws only image thumbnails and text briefs here, whereas TUIKit has built-in
         * holders for text, image, audio, video, file and tip messages.
         */
        private void bindDefault(MessageCustomHolder holder, MessageInfo info) {
            String thumb = info.getMsgType() == MessageInfo.MSG_TYPE_IMAGE ? ImageUtil.getThumbImagePath(info) : null;
            if (thumb != null) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setMaxHeight((int) (160 * getResources().getDisplayMetrics().density));
                image.setImageURI(FileUtil.getUriFromPath(thumb));
                holder.addMessageContentView(image);
                return;
            }
            TextView text = new TextView(getContext());
            TUIKit.TUIKitHelper helper = TUIKit.getHelper();
            CharSequence brief = helper != null && info.getTimMessage() != null
                    ? helper.resolveMessageBrief(info.getTimMessage()) : null;
            text.setText(brief == null || brief.length() == 0 ? String.valueOf(info.getExtra()) : brief);
            text.setTextSize(15);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setBackgroundColor(info.isSelf() ? 0xFFB2EBF2 : 0xFFEEEEEE);
            holder.addMessageContentView(text);
        }
    }
}
