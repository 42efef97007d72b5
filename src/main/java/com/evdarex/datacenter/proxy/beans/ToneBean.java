/*
 * Mutable tone record: a long id, a name, a url, an int duration and two boolean flags, each with
 * a setter and a getter. The booleans use getIs and setIs names instead of the isX form.
 */
package com.evdarex.datacenter.proxy.beans;

public class ToneBean
{
    private long id;
    private String name;
    private String url;
    private int duration;
    private boolean isDefault;
    /**
     * SelfToneProxy.useTone sets this true only for tones whose id matches, and getUsedTone
     * returns the first tone where it is true.
     */
    private boolean isInUse;

    public void setId(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setIsDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }

    public boolean getIsDefault()
    {
        return isDefault;
    }

    public void setIsInUse(boolean isInUse)
    {
        this.isInUse = isInUse;
    }

    public boolean getIsInUse()
    {
        return isInUse;
    }
}
