/*
 * Common base of the room message beans: an id and a time set once in the constructor, with no
 * setters.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomMessageBaseBean
{
    private long id;
    private long time;

    public VoiceRoomMessageBaseBean(long id, long time)
    {
        this.id = id;
        this.time = time;
    }

    public long getId()
    {
        return id;
    }

    public long getTime()
    {
        return time;
    }
}
