package com.evdarex.sliao.ui.im2;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/**
 * A helper for IM custom messages: ChatController hands it only messages whose custom type is in
 * getCustomMessageType.
 */
public abstract class BaseCustomHelper<M extends MessageInfo, N extends MessageCustomHolder> extends BaseHelper<M, N, V2TIMMessage> {
    public abstract List<Integer> getCustomMessageType();
}
