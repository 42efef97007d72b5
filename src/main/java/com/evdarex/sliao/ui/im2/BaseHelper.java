/*
 * Defines the contract each custom message helper fulfils. It reports a view type, creates a
 * holder, parses a raw message of type O into M and binds M to the holder. It also provides
 * inflation of the shared item container.
 */
package com.evdarex.sliao.ui.im2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.sliao.R;

import java.util.List;

public abstract class BaseHelper<M extends MessageInfo, N extends MessageCustomHolder, O> {
    /**
     * A no-op by default; subclasses override it to cancel pending work.
     */
    public void stopAsync(){

    }

    public abstract int getMsgType();

    public abstract N createViewHolder(ViewGroup parent);
    public abstract M resolveMessageInfo(O v2TIMMessage);
    public abstract boolean bindViewHolder(N holder, M info, int position, List<Object> payloads);

    /**
     * Inflates the common item layout without attaching it, leaving attachment to the list.
     */
    protected View createView(ViewGroup parent){
        return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.message_adapter_item_content,
                parent, false
        );
    }
}
