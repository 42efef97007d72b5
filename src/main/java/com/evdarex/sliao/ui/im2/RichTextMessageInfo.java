/*
 * A chat message model holding formatted text content, fixed at construction.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class RichTextMessageInfo extends MessageInfo {
    private final CharSequence content;

    public RichTextMessageInfo(CharSequence content) {
        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }
}
