/*
 * Holds an int id and a double amount behind plain accessors; both read zero until set.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoTaskRewardInfo
{
    private int id;
    private double num;

    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public void setNum(double num)
    {
        this.num = num;
    }

    public double getNum()
    {
        return num;
    }
}
