/*
 * Response for the red-packet detail call, with every field read through a getter. giftId, reward
 * and sendTime are long and the counts are int; desc, a String, is the only field that can be
 * null.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class RedPacketDetailBean
{
    private long giftId;
    private int giftNum;
    private int num;
    private long reward;
    private String desc;
    private long sendTime;

    public long getGiftId()
    {
        return giftId;
    }

    public int getGiftNum()
    {
        return giftNum;
    }

    public int getNum()
    {
        return num;
    }

    public long getReward()
    {
        return reward;
    }

    public String getDesc()
    {
        return desc;
    }

    public long getSendTime()
    {
        return sendTime;
    }
}
