package com.evdarex.sliao.util;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.evdarex.datacenter.utils.SensitiveWordUtil;

/**
 * A text message that contains a sensitive word is still sent, marked "illegal" in its cloud
 * custom data, so receivers show it as an illegal message (IMSDKTUIKit.isIllegalMessage).
 */
public class TUIKitSendMessageInterceptor implements TUIKit.SendMessageInterceptor {
    private static TUIKitSendMessageInterceptor sInstance;

    private TUIKitSendMessageInterceptor() {
    }

    public static TUIKitSendMessageInterceptor getInstance() {
        if (sInstance == null) {
            sInstance = new TUIKitSendMessageInterceptor();
        }
        return sInstance;
    }

    @Override
    public void intercept(V2TIMMessage message, String receiver, String groupID, Chain chain) {
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
                && SensitiveWordUtil.getInstance().contains(message.getTextElem().getText())) {
            message.setCloudCustomData("{\"illegal\":true}");
        }
        chain.proceed();
    }
}
