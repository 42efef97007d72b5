/*
 * Pairs the room detail with the isNewJoin flag. Both are fixed at construction and exposed
 * read-only.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomJoinBean {
    private final VoiceRoomDetailBean detail;
    private final boolean isNewJoin;

    public VoiceRoomJoinBean(VoiceRoomDetailBean detail, boolean isNewJoin) {
        this.detail = detail;
        this.isNewJoin = isNewJoin;
    }

    public VoiceRoomDetailBean getDetail() {
        return detail;
    }

    public boolean isNewJoin() {
        return isNewJoin;
    }
}
