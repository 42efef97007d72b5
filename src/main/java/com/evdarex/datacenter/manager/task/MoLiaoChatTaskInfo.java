/*
 * Mutable holder for one chat task: an int type code, a name, a double reward amount and an int
 * rewardType code. Each field has a plain getter and setter with no validation. It has the same
 * shape as MoLiaoHomeTaskInfo except that name takes the place of title.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoChatTaskInfo
{
    private int type;
    private String name;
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

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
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
