/*
 * Mutable holder for a task shown as a message. It adds a long id, an int state and a
 * receiveRewardDesc string to the type, name, reward and rewardType fields that MoLiaoChatTaskInfo
 * also has. Every field has a plain getter and setter with no checks. Primitive fields read 0 and
 * the two strings read null until their setters are called.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoMessageTaskInfo
{
    private long id;
    private int type;
    private String name;
    private double reward;
    private int rewardType;
    private int state;
    private String receiveRewardDesc;

    public void setId(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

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

    public void setState(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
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
