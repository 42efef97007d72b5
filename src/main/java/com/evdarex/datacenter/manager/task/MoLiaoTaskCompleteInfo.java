/*
 * Mutable holder for a completed task: a title, an int reward coin id, a double reward amount and
 * a receive-reward description. Each field has a plain getter and setter. rewardCoinId and
 * rewardNum read 0 until set, and the two strings start null.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoTaskCompleteInfo
{
    private String title;
    private int rewardCoinId;
    private double rewardNum;
    private String receiveRewardDesc;

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setRewardCoinId(int rewardCoinId)
    {
        this.rewardCoinId = rewardCoinId;
    }

    public int getRewardCoinId()
    {
        return rewardCoinId;
    }

    public void setRewardNum(double rewardNum)
    {
        this.rewardNum = rewardNum;
    }

    public double getRewardNum()
    {
        return rewardNum;
    }

    public void setReceiveRewardDesc(String receiveRewardDesc)
    {
        this.receiveRewardDesc = receiveRewardDesc;
    }

    public String getReceiveRewardDesc()
    {
        return receiveRewardDesc;
    }
}
