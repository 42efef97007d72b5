package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans;

public class HammerBean
{
    private long[] items;

    public long[] getItems()
    {
        return items;
    }
}
