/*
 * Implements TUIKit's chat listener to parse and draw the app's custom messages.
 * resolveMessageInfo reads a message's custom type, lets the helpers that list it try to parse it,
 * and stamps the msg type of the first helper that succeeds on the result. createCommonViewHolder
 * and bindCommonViewHolder later find a helper by that msg type, so each helper needs its own msg
 * type.
 */
package com.evdarex.sliao.ui.im2;

import android.view.ViewGroup;

import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IChatListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Draws the app's custom IM messages in TUIKit chats: each custom type goes to the helper that
 * lists it, and the helper's msg type is the row's view type.
 */
public class ChatController implements IChatListener {
    private static ChatController sInstance;

    /**
     * Fixed-size list; its order decides which helper is tried first when two list the same custom
     * type.
     */
    private final List<BaseCustomHelper<? extends MessageInfo, ? extends MessageCustomHolder>> mHelpers = Arrays.asList(
            AudioHelper.getInstance(),
            RichTextHelper.getInstance(),
            TaskRewardHelper.getInstance());

    private ChatController() {
    }

    public static ChatController getInstance() {
        if (sInstance == null) {
            sInstance = new ChatController();
        }
        return sInstance;
    }

    @Override
    public MessageInfo resolveMessageInfo(V2TIMMessage message) {
        Integer customType = IMSDKTUIKit.getInstance().resolveMessageCustomType(message);
        // A message without a custom type is not one of the app's messages, so null is returned.
        if (customType == null) {
            return null;
        }
        for (BaseCustomHelper<? extends MessageInfo, ? extends MessageCustomHolder> helper : mHelpers) {
            if (helper.getCustomMessageType().contains(customType)) {
                MessageInfo info = helper.resolveMessageInfo(message);
                // When a helper returns null, later helpers that list the same type are still
                // tried; if none succeeds, the result is null.
                if (info != null) {
                    // Stamps the msg type on the parsed message; it becomes the row's view type
                    // and is how create and bind find this helper again.
                    info.setMsgType(helper.getMsgType());
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public MessageCustomHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        for (BaseCustomHelper<? extends MessageInfo, ? extends MessageCustomHolder> helper : mHelpers) {
            if (helper.getMsgType() == viewType) {
                return helper.createViewHolder(parent);
            }
        }
        // Null when no helper owns the requested view type.
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean bindCommonViewHolder(MessageCustomHolder holder, MessageInfo info, int position, List<Object> payloads) {
        for (BaseCustomHelper<? extends MessageInfo, ? extends MessageCustomHolder> helper : mHelpers) {
            if (helper.getMsgType() == info.getMsgType()) {
                // The cast lets holder and info be passed to the helper, relying on that helper
                // having made both for this msg type.
                return ((BaseCustomHelper<MessageInfo, MessageCustomHolder>) helper).bindViewHolder(holder, info, position, payloads);
            }
        }
        return false;
    }

    @Override
    public void onChatExit() {
        for (BaseCustomHelper<? extends MessageInfo, ? extends MessageCustomHolder> helper : mHelpers) {
            // Tells every helper to stop its async work when the chat is left.
            helper.stopAsync();
        }
    }
}
