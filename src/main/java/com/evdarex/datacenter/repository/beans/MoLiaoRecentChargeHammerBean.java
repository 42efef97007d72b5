package com.evdarex.datacenter.repository.beans;

public class MoLiaoRecentChargeHammerBean
{
    private int type;

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
