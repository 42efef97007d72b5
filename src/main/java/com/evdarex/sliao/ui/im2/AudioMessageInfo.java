/*
 * A chat message model holding an audio URL and duration, both fixed at construction.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class AudioMessageInfo extends MessageInfo {
    private final String url;
    private final long duration;

    public AudioMessageInfo(String url, long duration) {
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
