// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.base;

import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/**
 * How the app draws its own (custom) messages in a chat: the kit asks every registered listener,
 * first answer wins. The view type of a message is its MessageInfo.getMsgType().
 */
public interface IChatListener {
    /** The info for a message this listener draws, or null. */
    default MessageInfo resolveMessageInfo(V2TIMMessage message) {
        return null;
    }

    /** A holder for viewType, or null when this listener does not draw it. */
    default MessageCustomHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /** True when this listener bound the holder. */
    default boolean bindCommonViewHolder(MessageCustomHolder holder, MessageInfo info, int position, List<Object> payloads) {
        return false;
    }

    /** The chat screen closed: stop running work. */
    default void onChatExit() {
    }
}
