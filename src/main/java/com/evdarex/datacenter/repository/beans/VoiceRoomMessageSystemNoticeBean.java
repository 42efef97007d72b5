/*
 * A room message whose only payload is a system notice string, fixed at construction beside the
 * base id and time.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomMessageSystemNoticeBean extends VoiceRoomMessageBaseBean {
    private final String content;

    public VoiceRoomMessageSystemNoticeBean(long id, long time, String content) {
        super(id, time);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
