/*
 * Wraps a single room record from OwnBean. A null room stays null, because nothing here fills or
 * checks it.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;

public class SelfOwnerVoiceRoomBean
{
    private OwnBean.RoomBean room;

    public void setRoom(OwnBean.RoomBean room)
    {
        this.room = room;
    }

    public OwnBean.RoomBean getRoom()
    {
        return room;
    }
}
