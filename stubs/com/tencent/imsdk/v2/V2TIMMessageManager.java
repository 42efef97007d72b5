// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMHub.msgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        V2TIMHub.msgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem();
        m.textElem.setText(text);
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem();
        m.customElem.setData(data == null ? "".getBytes(StandardCharsets.UTF_8) : data);
        return m;
    }

    /** An image message over a local file: every size (origin, large, thumb) is that file. */
    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        V2TIMImageElem elem = new V2TIMImageElem();
        elem.path = imagePath;
        List<V2TIMImageElem.V2TIMImage> images = new ArrayList<>();
        int[] types = {V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE,
                V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB};
        for (int t : types) {
            V2TIMImageElem.V2TIMImage image = elem.new V2TIMImage();
            image.type = t;
            image.uuid = t + "_" + Integer.toHexString(imagePath.hashCode()) + "_" + new File(imagePath).getName();
            // The url is the local file path and nothing is uploaded, while the real SDK uploads
            // the image and the server supplies its URLs and the scaled large and thumb sizes.
            image.url = imagePath;
            images.add(image);
        }
        elem.setImageList(images);
        m.imageElem = elem;
        return m;
    }

    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
            boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (V2TIMHub.loginUser == null) {
            if (message != null) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            }
            callback.onError(V2TIMHub.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return message == null ? null : message.msgID;
        }
        if (message != null) {
            message.priority = priority;
            message.offlinePushInfo = offlinePushInfo;
        }
        V2TIMHub.SendCheck check = V2TIMHub.sendCheck;
        V2TIMHub.Refusal refusal = check == null || message == null ? null : check.check(message, V2TIMHub.loginUser, receiver, groupID);
        if (refusal != null) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            callback.onError(refusal.code, refusal.desc);
            return message.msgID;
        }
        int code = V2TIMHub.send(message, V2TIMHub.loginUser, receiver, groupID, onlineUserOnly);
        if (code != 0) {
            callback.onError(code, "invalid parameters");
        } else {
            // Progress is reported once, at 100, and every callback runs before sendMessage
            // returns, while the real SDK returns first and reports progress and the result later.
            callback.onProgress(100);
            callback.onSuccess(message);
        }
        return message == null ? null : message.msgID;
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
            V2TIMValueCallback<List<V2TIMMessage>> callback) {
        callback.onSuccess(V2TIMHub.history(V2TIMConversation.V2TIM_C2C, userID, count, lastMsg));
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
            V2TIMValueCallback<List<V2TIMMessage>> callback) {
        callback.onSuccess(V2TIMHub.history(V2TIMConversation.V2TIM_GROUP, groupID, count, lastMsg));
    }

    public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String userID, String sender,
            V2TIMValueCallback<V2TIMMessage> callback) {
        if (msg == null || V2TIMHub.empty(userID) || V2TIMHub.empty(sender) || V2TIMHub.loginUser == null) {
            callback.onError(V2TIMHub.ERR_INVALID_PARAMETERS, "invalid parameters");
            return null;
        }
        callback.onSuccess(V2TIMHub.insert(msg, V2TIMConversation.V2TIM_C2C, userID, sender));
        return msg.msgID;
    }

    public String insertGroupMessageToLocalStorage(V2TIMMessage msg, String groupID, String sender,
            V2TIMValueCallback<V2TIMMessage> callback) {
        if (msg == null || V2TIMHub.empty(groupID) || V2TIMHub.empty(sender) || V2TIMHub.loginUser == null) {
            callback.onError(V2TIMHub.ERR_INVALID_PARAMETERS, "invalid parameters");
            return null;
        }
        callback.onSuccess(V2TIMHub.insert(msg, V2TIMConversation.V2TIM_GROUP, groupID, sender));
        return msg.msgID;
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        if (msg != null && V2TIMHub.delete(msg)) {
            callback.onSuccess();
        } else {
            callback.onError(V2TIMHub.ERR_NOT_FOUND, "message not found");
        }
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        if (V2TIMHub.markRead(V2TIMConversation.V2TIM_C2C, userID)) {
            callback.onSuccess();
        } else {
            callback.onError(V2TIMHub.ERR_NOT_FOUND, "conversation not found");
        }
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        if (V2TIMHub.markRead(V2TIMConversation.V2TIM_GROUP, groupID)) {
            callback.onSuccess();
        } else {
            callback.onError(V2TIMHub.ERR_NOT_FOUND, "conversation not found");
        }
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        callback.onSuccess(V2TIMHub.find(messageIDList == null ? Collections.emptyList() : messageIDList));
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        List<V2TIMReceiveMessageOptInfo> out = new ArrayList<>();
        for (String u : userIDList) {
            out.add(new V2TIMReceiveMessageOptInfo(u, V2TIMHub.c2cOpt(u)));
        }
        callback.onSuccess(out);
    }

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        for (String u : userIDList) {
            V2TIMHub.setC2cOpt(u, opt);
        }
        callback.onSuccess();
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        if (V2TIMHub.empty(groupID)) {
            callback.onError(V2TIMHub.ERR_INVALID_PARAMETERS, "invalid groupID");
            return;
        }
        V2TIMHub.setGroupOpt(groupID, opt);
        callback.onSuccess();
    }
}
