/*
 * A view holder for audio message rows that adds nothing to TUIKit's audio holder.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageAudioHolder;

public class AudioViewHolder extends MessageAudioHolder {
    public AudioViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
