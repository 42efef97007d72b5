// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;

/** The chat open on screen (set by ChatLayout.setChatInfo, cleared by exitChat). */
public class GroupChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();
    private ChatInfo currentChatInfo;
    private ChatProvider currentProvider;

    public static GroupChatManagerKit getInstance() {
        return INSTANCE;
    }

    public ChatInfo getCurrentChatInfo() {
        return currentChatInfo;
    }

    public ChatProvider getCurrentProvider() {
        return currentProvider;
    }

    void setCurrentChat(ChatInfo info, ChatProvider provider) {
        this.currentChatInfo = info;
        this.currentProvider = provider;
    }
}
