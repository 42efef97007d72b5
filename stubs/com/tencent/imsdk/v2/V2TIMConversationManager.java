// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        V2TIMHub.convListeners.clear();
        if (listener != null) {
            V2TIMHub.convListeners.add(listener);
        }
    }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (V2TIMHub.loginUser == null) {
            callback.onError(V2TIMHub.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> all = V2TIMHub.conversations();
        // nextSeq is a plain list index here, not the IM SDK's opaque cursor. With 25
        // conversations, nextSeq 20 and count 10 give indices 20 to 24.
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = (int) Math.min((long) from + Math.max(count, 0), all.size());
        callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(all.subList(from, to))));
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMConversation c = V2TIMHub.conversation(conversationID);
        if (c == null) {
            callback.onError(V2TIMHub.ERR_NOT_FOUND, "conversation not found");
        } else {
            callback.onSuccess(c);
        }
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (V2TIMHub.deleteConversation(conversationID)) {
            callback.onSuccess();
        } else {
            callback.onError(V2TIMHub.ERR_NOT_FOUND, "conversation not found");
        }
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        V2TIMConversation c = V2TIMHub.conversation(conversationID);
        if (c == null) {
            callback.onError(V2TIMHub.ERR_NOT_FOUND, "conversation not found");
            return;
        }
        c.pinned = isPinned;
        callback.onSuccess();
    }
}
