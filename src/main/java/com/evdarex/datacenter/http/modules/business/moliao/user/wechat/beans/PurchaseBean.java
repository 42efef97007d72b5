/*
 * Response for the purchase call, holding a single wechat string.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

public class PurchaseBean
{
    private String wechat;

    public String getWechat()
    {
        return wechat;
    }
}
