/*
 * Holds one url string and a long duration, which are null and 0 until assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.video.beans;

public class MyBean
{
    private String url;
    private long duration;

    public String getUrl()
    {
        return url;
    }

    public long getDuration()
    {
        return duration;
    }
}
