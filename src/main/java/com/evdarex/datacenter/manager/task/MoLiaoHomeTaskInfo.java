/*
 * Mutable holder for one home-page task: an int type code, a title, a double reward amount and an
 * int rewardType code. Each field has a plain getter and setter with no validation. The numbers
 * read 0 and title reads null until set.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoHomeTaskInfo
{
    private int type;
    private String title;
    private double reward;
    private int rewardType;

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setReward(double reward)
    {
        this.reward = reward;
    }

    public double getReward()
    {
        return reward;
    }

    public void setRewardType(int rewardType)
    {
        this.rewardType = rewardType;
    }

    public int getRewardType()
    {
        return rewardType;
    }
}
