// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

public class V2TIMManager {
    public static final String GROUP_TYPE_WORK = "Work";
    public static final String GROUP_TYPE_PUBLIC = "Public";
    public static final String GROUP_TYPE_MEETING = "Meeting";
    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    /** Logs userID in; a missing user ID or signature is an error. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        // Any non-empty userSig is accepted, and no initSDK call is needed first, while the real
        // SDK checks the signature with the server and fails a login made before initialisation.
        if (V2TIMHub.empty(userID) || V2TIMHub.empty(userSig)) {
            callback.onError(V2TIMHub.ERR_INVALID_PARAMETERS, "invalid userID or userSig");
            return;
        }
        V2TIMHub.loginUser = userID;
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        if (V2TIMHub.loginUser == null) {
            callback.onError(V2TIMHub.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMHub.loginUser = null;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return V2TIMHub.loginUser;
    }

    public int getLoginStatus() {
        return V2TIMHub.loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }
}
