package com.evdarex.sliao.ui.message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.evdarex.datacenter.event.ConversationsChangedEvent;
import com.evdarex.datacenter.event.GreetConversationsChangedEvent;
import com.evdarex.datacenter.event.IntimacyConversationsChangedEvent;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;

import java.util.Objects;

public class MessageListHelper {
    public void onConversationsChanged(ConversationsChangedEvent event) {
    }

    public void onGreetConversationsChanged(GreetConversationsChangedEvent event) {
    }

    public void onIntimacyConversationsChanged(IntimacyConversationsChangedEvent event) {
    }

    public static class ConversationListDiffCallback extends DiffUtil.ItemCallback<MoLiaoConversation> {
        @Override
        public boolean areItemsTheSame(@NonNull MoLiaoConversation oldItem, @NonNull MoLiaoConversation newItem) {
            return Objects.equals(oldItem.getConversationId(), newItem.getConversationId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull MoLiaoConversation oldItem, @NonNull MoLiaoConversation newItem) {
            return oldItem.getUnreadNum() == newItem.getUnreadNum()
                    && Objects.equals(oldItem.getTime(), newItem.getTime())
                    && Objects.equals(String.valueOf(oldItem.getBrief()), String.valueOf(newItem.getBrief()));
        }
    }
}
