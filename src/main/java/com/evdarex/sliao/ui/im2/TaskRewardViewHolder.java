/*
 * A custom message row holder for task rewards that adds nothing to its TUIKit base.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class TaskRewardViewHolder extends MessageCustomHolder {
    public TaskRewardViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
