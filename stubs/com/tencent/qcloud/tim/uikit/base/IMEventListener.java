// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/** IM events; every method does nothing by default. */
public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onMessageReceived(V2TIMMessage msg) {
    }

    public void onMessageInserted(V2TIMMessage msg) {
    }

    public void onMessageSend(V2TIMMessage msg, boolean success, String desc) {
    }

    public void onMessageSendFailed(V2TIMMessage msg, int code, String desc) {
    }

    public void onRefreshConversation(List<V2TIMConversation> conversations) {
    }

    public void onC2CMessageReaded(String userId) {
    }

    public void onGroupMessageReaded(String groupId) {
    }

    public void onKickOffFromGroup(String groupId) {
    }

    public void onGroupDismissed(String groupId, V2TIMGroupMemberInfo opUser) {
    }

    public void onMemberEnter(String groupId, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onReceiveGroupJoinApplication(String groupId, V2TIMGroupMemberInfo member, String opReason) {
    }
}
