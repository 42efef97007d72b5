package com.evdarex.datacenter.repository.beans;

public class UserDressInfoBean
{
    private long endTime;

    public long getEndTime()
    {
        return endTime;
    }
}
