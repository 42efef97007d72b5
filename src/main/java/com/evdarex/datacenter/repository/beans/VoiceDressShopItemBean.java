/*
 * Describes a shop offer: an id, a name and a long price wrapped around a dress config.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceDressShopItemBean
{
    /**
     * All fields are final and set once in the constructor, so they cannot be reassigned after
     * creation. The dress object they point to can still be changed elsewhere.
     */
    private final long id;
    private final String name;
    private final long price;
    private final ConfigBean.DressBean dress;

    public VoiceDressShopItemBean(long id, String name, long price, ConfigBean.DressBean dress)
    {
        this.id = id;
        this.name = name;
        this.price = price;
        this.dress = dress;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public long getPrice()
    {
        return price;
    }

    public ConfigBean.DressBean getDress()
    {
        return dress;
    }
}
