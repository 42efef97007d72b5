// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

import java.util.List;

/** Listener of conversation changes of the logged-in user (used by the TUIKit stand-in). */
public abstract class V2TIMConversationListener {
    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
