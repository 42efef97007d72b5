/*
 * Mutable holder for a user's online flag and a time. userId is boxed and can be null, online
 * reads false and time reads 0 until their setters are called.
 */
package com.evdarex.datacenter.manager.beans;

public class TUserOnlineInfo
{
    private Long userId;
    private boolean online;
    private long time;

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }

    public Long getUserId()
    {
        return userId;
    }

    public void setOnline(boolean online)
    {
        this.online = online;
    }

    public boolean isOnline()
    {
        return online;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }
}
