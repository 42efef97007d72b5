// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

/** The voice row; its bubble widths are public in this fork. */
public class MessageAudioHolder extends MessageCustomHolder {
    public static final int AUDIO_MIN_WIDTH = ScreenUtil.getPxByDp(60);
    public static final int AUDIO_MAX_WIDTH = ScreenUtil.getPxByDp(250);

    public MessageAudioHolder(@NonNull View itemView) {
        super(itemView);
    }
}
