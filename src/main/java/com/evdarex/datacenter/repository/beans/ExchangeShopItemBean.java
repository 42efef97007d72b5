/*
 * Mutable holder for a shop entry with an id, name, description, icon string and price. Each field
 * has a plain getter and setter, and no field is checked or derived.
 */
package com.evdarex.datacenter.repository.beans;

public class ExchangeShopItemBean
{
    private long id;
    private String name;
    private String desc;
    private String icon;
    /**
     * Unlike the double prices in DiscountRechargeShopItemBean, this price is a long, so it holds
     * whole units only and defaults to 0 until set.
     */
    private long price;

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

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setPrice(long price)
    {
        this.price = price;
    }

    public long getPrice()
    {
        return price;
    }
}
