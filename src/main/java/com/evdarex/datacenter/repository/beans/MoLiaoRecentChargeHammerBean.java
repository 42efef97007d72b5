/*
 * Holds an int type code and a long count. Both are stored as given and default to 0 until set.
 */
package com.evdarex.datacenter.repository.beans;

public class MoLiaoRecentChargeHammerBean
{
    private int type;
    private long num;

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setNum(long num)
    {
        this.num = num;
    }

    public long getNum()
    {
        return num;
    }
}
