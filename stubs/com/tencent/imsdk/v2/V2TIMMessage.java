// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** A message; not final, the app subclasses it. isSelf compares the sender with the logged-in user. */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_PRIORITY_LOW = 3;

    public static final int V2TIM_RECEIVE_MESSAGE = 0;
    public static final int V2TIM_NOT_RECEIVE_MESSAGE = 1;
    public static final int V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE = 2;

    String msgID;
    long timestamp;
    String sender;
    /** C2C: the user the message was sent to. */
    String receiver;
    String groupID;
    int status = V2TIM_MSG_STATUS_SENDING;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    boolean read;
    boolean peerRead;
    long seq;
    long random;
    int priority = V2TIM_PRIORITY_DEFAULT;
    V2TIMOfflinePushInfo offlinePushInfo;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    private boolean excludedFromLastMessage;
    private boolean excludedFromUnreadCount;
    private String cloudCustomData;
    private String localCustomData;
    private int localCustomInt;
    List<String> groupAtUserList = new ArrayList<>();

    public V2TIMMessage() {
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /**
     * Returns the sender's user ID, while the real SDK returns the nickname from the sender's
     * profile.
     */
    public String getNickName() {
        return sender;
    }

    /**
     * Friend remark, name card and face URL are always null here, while the real SDK fills them
     * from the sender's profile and group membership.
     */
    public String getFriendRemark() {
        return null;
    }

    public String getNameCard() {
        return null;
    }

    public String getFaceUrl() {
        return null;
    }

    public String getGroupID() {
        return groupID;
    }

    /** For a C2C message, the peer of the logged-in user. */
    public String getUserID() {
        if (groupID != null && !groupID.isEmpty()) {
            return null;
        }
        return isSelf() ? receiver : sender;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public boolean isRead() {
        return read || isSelf();
    }

    public void setExcludedFromLastMessage(boolean isExcluded) {
        this.excludedFromLastMessage = isExcluded;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    public void setExcludedFromUnreadCount(boolean isExcluded) {
        this.excludedFromUnreadCount = isExcluded;
    }

    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    /**
     * Sound, video, file, location, face, group-tips and merger elements are always null here,
     * while the real SDK returns the element that the message's elem type names.
     */
    public V2TIMSoundElem getSoundElem() {
        return null;
    }

    public V2TIMVideoElem getVideoElem() {
        return null;
    }

    public V2TIMFileElem getFileElem() {
        return null;
    }

    public V2TIMLocationElem getLocationElem() {
        return null;
    }

    public V2TIMFaceElem getFaceElem() {
        return null;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return null;
    }

    public V2TIMMergerElem getMergerElem() {
        return null;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(String cloudCustomData) {
        this.cloudCustomData = cloudCustomData;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    public void setLocalCustomData(String localCustomData) {
        this.localCustomData = localCustomData;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMHub.loginUser);
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    public long getSeq() {
        return seq;
    }

    public long getRandom() {
        return random;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    public int getPriority() {
        return priority;
    }
}
