/*
 * Describes one goods item: id, name, description, icon, label, a long price, an optional Double
 * originalPrice, and a default flag. originalPrice is boxed, so it reads null when absent, while
 * price is a long that reads 0.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

public class GoodsInfoBean
{
    private long id;
    private String name;
    private String desc;
    private String icon;
    private String label;
    private long price;
    private Double originalPrice;
    private boolean isDefault;

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getLabel()
    {
        return label;
    }

    public long getPrice()
    {
        return price;
    }

    public Double getOriginalPrice()
    {
        return originalPrice;
    }

    public boolean isDefault()
    {
        return isDefault;
    }
}
