/*
 * A room message carrying nothing beyond the id and time of its base.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomMessageCollectBean extends VoiceRoomMessageBaseBean {

    public VoiceRoomMessageCollectBean(long id, long time) {
        super(id, time);
    }
}
