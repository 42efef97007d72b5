/*
 * Mutable holder pairing a user id with an intimacy value and a time. userId and intimacy are
 * boxed and can be null, while time is a primitive long that reads 0 until set.
 */
package com.evdarex.datacenter.manager.beans;

public class TUserIntimacyInfo
{
    private Long userId;
    private Double intimacy;
    private long time;

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }

    public Long getUserId()
    {
        return userId;
    }

    public void setIntimacy(Double intimacy)
    {
        this.intimacy = intimacy;
    }

    public Double getIntimacy()
    {
        return intimacy;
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
