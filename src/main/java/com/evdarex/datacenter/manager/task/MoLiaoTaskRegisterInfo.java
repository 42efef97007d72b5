/*
 * Holds one task entry as two flags, an image string, an int id and a double amount, each behind a
 * plain getter and setter with no checks.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoTaskRegisterInfo
{
    private boolean open;
    private boolean award;
    private String image;
    private int id;
    /**
     * Until a setter runs, both flags read false, image reads null, and id and num read zero.
     */
    private double num;

    public void setOpen(boolean open)
    {
        this.open = open;
    }

    public boolean isOpen()
    {
        return open;
    }

    public void setAward(boolean award)
    {
        this.award = award;
    }

    public boolean isAward()
    {
        return award;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getImage()
    {
        return image;
    }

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
