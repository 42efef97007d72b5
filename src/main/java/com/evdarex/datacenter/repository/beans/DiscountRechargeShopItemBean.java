/*
 * Mutable holder for a shop entry with a long id, a name and two double prices. Each field is read
 * and written through a plain getter and setter pair, with no checks or derived values.
 */
package com.evdarex.datacenter.repository.beans;

public class DiscountRechargeShopItemBean
{
    private long id;
    private String name;
    /**
     * Both prices are doubles, so amounts such as 0.1 are stored as binary floating point and may
     * not be exact. Nothing here ties originPrice to price or checks that one is below the other.
     */
    private double originPrice;
    private double price;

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

    public void setOriginPrice(double originPrice)
    {
        this.originPrice = originPrice;
    }

    public double getOriginPrice()
    {
        return originPrice;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public double getPrice()
    {
        return price;
    }
}
