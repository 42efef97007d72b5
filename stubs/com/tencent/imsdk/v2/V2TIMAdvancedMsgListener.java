// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

/** Listener of new messages for the logged-in user (used by the TUIKit stand-in). */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
