/*
 * Mutable holder for a group entry with a long id, an imId string, a name, a portrait string and a
 * boolean mine flag. Each field is read and written through plain accessors.
 */
package com.evdarex.datacenter.repository.beans;

public class GroupInfoBean
{
    private long id;
    private String imId;
    private String name;
    private String portrait;
    private boolean mine;

    public void setId(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public void setImId(String imId)
    {
        this.imId = imId;
    }

    public String getImId()
    {
        return imId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setPortrait(String portrait)
    {
        this.portrait = portrait;
    }

    public String getPortrait()
    {
        return portrait;
    }

    public void setMine(boolean mine)
    {
        this.mine = mine;
    }

    /**
     * The boolean accessor uses the get prefix rather than is. It returns false until
     * setMine(true) is called, because an unset boolean field defaults to false.
     */
    public boolean getMine()
    {
        return mine;
    }
}
