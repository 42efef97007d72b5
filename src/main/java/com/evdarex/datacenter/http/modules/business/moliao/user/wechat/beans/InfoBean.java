/*
 * Response for the wechat info call. price is a boxed Long, so unlike a primitive field it can be
 * null.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

public class InfoBean
{
    private String wechat;
    private Long price;

    public String getWechat()
    {
        return wechat;
    }

    public Long getPrice()
    {
        return price;
    }
}
