/*
 * Mutable parameter holder with a long userId, an int type and a URL string. Each field is stored
 * as given, with no validation.
 */
package com.evdarex.datacenter.repository.beans;

public class MoLiaoGetResLikeStatusParamBean
{
    private long userId;
    private int type;
    private String url;

    public void setUserId(long userId)
    {
        this.userId = userId;
    }

    public long getUserId()
    {
        return userId;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }
}
