/*
 * Holds an int id and a double num, both 0 until assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

public class RewardBean
{
    private int id;
    private double num;

    public int getId()
    {
        return id;
    }

    public double getNum()
    {
        return num;
    }
}
