/*
 * Result of vip info: an int vip value and a long expireTime, each with a getter.
 */
package com.evdarex.datacenter.http.modules.base.user.vip.beans;

public class InfoBean
{
    private int vip;
    private long expireTime;

    public int getVip()
    {
        return vip;
    }

    public long getExpireTime()
    {
        return expireTime;
    }
}
