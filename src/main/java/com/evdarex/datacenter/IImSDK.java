/*
 * Abstract base that adapts an IM SDK built on the V2TIM types. Subclasses implement message
 * parsing, sending, local insertion and deletion, offline push info, and read marking. They report
 * SDK events through the protected notify methods. Each notify method passes its event to one
 * matching IMSDKEventListener method on every registered listener, in the order the listeners were
 * added. isGreetMessage is the one concrete query and depends on the subclass's
 * resolveMessageCustomType.
 */
package com.evdarex.datacenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义 IM SDK 标准接口
 */
abstract public class IImSDK {
    /**
     * 消息监听器
     */
    final private List<IMSDKEventListener> mListeners = new ArrayList<>();

    /**
     * The list is a plain ArrayList with no lock in this class. A listener added twice is stored
     * twice and called twice per event.
     */
    final public void addListener(@NonNull IMSDKEventListener listener) {
        mListeners.add(listener);
    }

    /**
     * ArrayList.remove drops only the first entry that matches by equals; removing a listener that
     * is not present does nothing.
     */
    final public void removeListener(@NonNull IMSDKEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 解析消息业务提示语
     */
    @Nullable
    abstract public CharSequence resolveMessageBrief(@NonNull V2TIMMessage message);

    /**
     * 获得消息自定义类型
     */
    @Nullable
    abstract public Integer resolveMessageCustomType(@NonNull V2TIMMessage message);

    /**
     * 是否为打招呼消息
     */
    public final boolean isGreetMessage(@NonNull V2TIMMessage message) {
        // The null check must come first: comparing a null Integer with an int unboxes it and
        // would throw NullPointerException. Example: a resolved type of 1000026 gives true,
        // 1000024 gives false, and null gives false.
        Integer customType = resolveMessageCustomType(message);
        return customType != null && (customType == 1000025
                || customType == 1000026
                || customType == 1000027);
    }

    /**
     * 是否为不关心的消息
     */
    abstract public boolean isNotCareMessage(@NonNull V2TIMMessage message);

    /**
     * 发送消息
     *
     * @param message         需要已经创建完成的消息实体
     */
    abstract public String sendMessage(
            @NonNull V2TIMMessage message,
            @Nullable String receiver,
            @Nullable String groupId,
            int priority,
            boolean onlineUserOnly,
            @Nullable V2TIMOfflinePushInfo offlinePushInfo,
            V2TIMSendCallback<V2TIMMessage> callback);

    /**
     * 将消息插入在 C2C 会话的消息列表中
     */
    abstract public String insertC2CMessageToLocalStorage(
            @NonNull V2TIMMessage message,
            @NonNull String sender,
            @NonNull String receiver,
            @Nullable V2TIMValueCallback<V2TIMMessage> callback);

    /**
     * 将消息插入在群聊会话的消息列表中
     */
    abstract public String insertGroupMessageToLocalStorage(
            @NonNull V2TIMMessage message,
            @NonNull String sender,
            @NonNull String groupId,
            @Nullable V2TIMValueCallback<V2TIMMessage> callback);

    /**
     * 将消息从本地存储中删除
     */
    abstract public void deleteMessageFromLocalStorage(
            @NonNull V2TIMMessage message, @Nullable V2TIMCallback callback);

    /**
     * 获取描述离线推送信息对象
     */
    @NonNull
    abstract public V2TIMOfflinePushInfo generateOfflinePushInfo(
            @NonNull String title, boolean ext, @Nullable V2TIMMessage msg, @NonNull String receiver);

    /**
     * 将 C2C 聊天消息标记为已读，并同步已读消息回执给对方
     */
    abstract public void markC2CMessageAsRead(@NonNull String userId, V2TIMCallback callback);

    /**
     * 标记群会话为已读，SDK 会清空该群会话的所有未读计数，并上报最新的已读信息。
     * 成功标记后，群内其他成员会收到 onGroupMessageReaded 回调。
     */
    abstract public void markGroupMessageAsRead(@NonNull String groupId, V2TIMCallback callback);

    /**
     * Iterates a copy of the listener list. A listener can therefore add or remove listeners
     * inside its callback without a ConcurrentModificationException, and such changes apply from
     * the next event. If one listener throws, the listeners after it in the copy are not called.
     */
    protected void notifyMessageReceived(@NonNull V2TIMMessage message) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onMessageReceived(message);
        }
    }

    /**
     * Dispatches exactly like notifyMessageReceived, but to onMessageInserted.
     */
    protected void notifyMessageInserted(@NonNull V2TIMMessage message) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onMessageInserted(message);
        }
    }

    /**
     * The boolean code and desc reach every listener unchanged; this class gives them no meaning.
     */
    protected void notifyMessageSend(@NonNull V2TIMMessage message, boolean code, String desc) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onMessageSend(message, code, desc);
        }
    }

    /**
     * The list is not annotated NonNull, so a null passed in by the subclass reaches
     * onRefreshConversation as null.
     */
    protected void notifyRefreshConversation(List<V2TIMConversation> v2TIMConversationList) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onRefreshConversation(v2TIMConversationList);
        }
    }

    /**
     * opUser may be null and is forwarded as is, so listeners must handle that case.
     */
    protected void notifyReceiveGroupJoinApplication(@NonNull String groupId, @Nullable V2TIMGroupMemberInfo opUser, String opReason) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onReceiveGroupJoinApplication(groupId, opUser, opReason);
        }
    }

    /**
     * Every listener receives the same memberList instance, not a copy, so a change one listener
     * makes is seen by the listeners after it.
     */
    protected void notifyMemberEnter(@NonNull String groupId, @NonNull List<V2TIMGroupMemberInfo> memberList) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onMemberEnter(groupId, memberList);
        }
    }

    /**
     * Only the group id is passed; listeners receive no operator for a kick, unlike
     * notifyGroupDismissed.
     */
    protected void notifyKickOffFromGroup(@NonNull String groupId) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onKickOffFromGroup(groupId);
        }
    }

    /**
     * Here opUser is NonNull, unlike in notifyReceiveGroupJoinApplication.
     */
    protected void notifyGroupDismissed(@NonNull String groupId, @NonNull V2TIMGroupMemberInfo opUser) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onGroupDismissed(groupId, opUser);
        }
    }

    /**
     * All the notify methods are protected, so only subclasses can raise these events.
     */
    protected void notifyFriendApplicationListAdded(@NonNull List<V2TIMFriendApplication> v2TIMFriendApplicationList) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onFriendApplicationListAdded(v2TIMFriendApplicationList);
        }
    }

    protected void notifyFriendListAdded(@NonNull List<V2TIMFriendInfo> v2TIMFriendInfoList) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onFriendListAdded(v2TIMFriendInfoList);
        }
    }

    /**
     * Deletions carry only user id strings, while additions through notifyFriendListAdded carry
     * full V2TIMFriendInfo objects. The blacklist pair below follows the same split.
     */
    protected void notifyFriendListDeleted(@NonNull List<String> userIDList) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onFriendListDeleted(userIDList);
        }
    }

    protected void notifyBlackListAdd(@NonNull List<V2TIMFriendInfo> infoList) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onBlackListAdd(infoList);
        }
    }

    protected void notifyBlackListDeleted(@NonNull List<String> userIDList) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onBlackListDeleted(userIDList);
        }
    }

    /**
     * Read receipts carry a single id per call, not a list.
     */
    protected void notifyC2CMessageReaded(@NonNull String userID) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onC2CMessageReaded(userID);
        }
    }

    protected void notifyGroupMessageReaded(@NonNull String groupID) {
        List<IMSDKEventListener> listeners = new ArrayList<>(mListeners);
        for (IMSDKEventListener listener : listeners) {
            listener.onGroupMessageReaded(groupID);
        }
    }

    /**
     * IM SDK 事件监听器
     */
    public interface IMSDKEventListener {
        /**
         * 收到新消息
         */
        void onMessageReceived(@NonNull V2TIMMessage message);

        /**
         * Methods in this interface have no default bodies, so a direct implementer must write all
         * fifteen. Extending IMSDKEventListenerAdapter avoids that.
         */
        void onMessageInserted(@NonNull V2TIMMessage message);

        void onMessageSend(@NonNull V2TIMMessage message, boolean code, String desc);

        /**
         * 刷新会话
         */
        void onRefreshConversation(List<V2TIMConversation> v2TIMConversationList);

        void onReceiveGroupJoinApplication(@NonNull String groupId,
                                           @Nullable V2TIMGroupMemberInfo opUser, String opReason);

        void onMemberEnter(@NonNull String groupId, @NonNull List<V2TIMGroupMemberInfo> memberList);

        void onKickOffFromGroup(@NonNull String groupId);

        /**
         * The annotation marks opUser NonNull for a dismissal, so implementations may use it
         * without a null check.
         */
        void onGroupDismissed(@NonNull String groupID, @NonNull V2TIMGroupMemberInfo opUser);

        /**
         * 新增好友验证消息监听
         */
        void onFriendApplicationListAdded(@NonNull List<V2TIMFriendApplication> v2TIMFriendApplicationList);

        /**
         * 新增好友监听
         */
        void onFriendListAdded(@NonNull List<V2TIMFriendInfo> v2TIMFriendInfoList);

        /**
         * 删除好友监听
         */
        void onFriendListDeleted(@NonNull List<String> userIDList);

        /**
         * 添加黑名单监听
         */
        void onBlackListAdd(@NonNull List<V2TIMFriendInfo> infoList);

        /**
         * 删除黑名单监听
         */
        void onBlackListDeleted(@NonNull List<String> userIDList);

        /**
         * 私聊对方已读回执
         */
        void onC2CMessageReaded(@NonNull String userID);

        /**
         * 群聊对方已读回执
         */
        void onGroupMessageReaded(@NonNull String groupID);
    }

    /**
     * Every IMSDKEventListener method is overridden with an empty body. Because the class is
     * abstract, it is used through a subclass that overrides only the events it needs.
     */
    public static abstract class IMSDKEventListenerAdapter implements IMSDKEventListener {
        @Override
        public void onFriendApplicationListAdded(@NonNull List<V2TIMFriendApplication> v2TIMFriendApplicationList) {

        }

        @Override
        public void onFriendListAdded(@NonNull List<V2TIMFriendInfo> v2TIMFriendInfoList) {

        }

        @Override
        public void onFriendListDeleted(@NonNull List<String> userIDList) {

        }

        @Override
        public void onBlackListAdd(@NonNull List<V2TIMFriendInfo> infoList) {

        }

        @Override
        public void onBlackListDeleted(@NonNull List<String> userIDList) {

        }

        @Override
        public void onC2CMessageReaded(@NonNull String userID) {

        }

        @Override
        public void onGroupMessageReaded(@NonNull String groupID) {

        }

        @Override
        public void onMessageReceived(@NonNull V2TIMMessage message) {

        }

        @Override
        public void onMessageInserted(@NonNull V2TIMMessage message) {

        }

        @Override
        public void onMessageSend(@NonNull V2TIMMessage message, boolean code, String desc) {
        }

        @Override
        public void onRefreshConversation(List<V2TIMConversation> v2TIMConversationList) {

        }

        @Override
        public void onReceiveGroupJoinApplication(@NonNull String groupId, @Nullable V2TIMGroupMemberInfo opUser, String opReason) {
        }

        @Override
        public void onMemberEnter(@NonNull String groupId, @NonNull List<V2TIMGroupMemberInfo> memberList) {

        }

        @Override
        public void onKickOffFromGroup(@NonNull String groupId) {

        }

        @Override
        public void onGroupDismissed(@NonNull String groupID, @NonNull V2TIMGroupMemberInfo opUser) {

        }
    }
}
