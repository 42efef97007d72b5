/*
 * A room message whose only payload is a notice string, fixed at construction alongside the base
 * id and time.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomMessageRoomNoticeBean extends VoiceRoomMessageBaseBean {
    private final String content;

    public VoiceRoomMessageRoomNoticeBean(long id, long time, String content) {
        super(id, time);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
