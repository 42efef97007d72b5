/*
 * Holder for four call values, all set once through the constructor. No setters exist, so a caller
 * cannot change them afterwards through this class.
 */
package com.evdarex.datacenter.repository.beans;

public class MoLiaoCallDetailBean
{
    private long callId;
    private int type;
    private long userId;
    private int from;

    public long getCallId()
    {
        return callId;
    }

    public int getType()
    {
        return type;
    }

    public long getUserId()
    {
        return userId;
    }

    public int getFrom()
    {
        return from;
    }

    /**
     * Arguments run in the order callId, type, userId, from. Because type and from are both ints,
     * swapping those two arguments still compiles, so callers must keep the order.
     */
    public MoLiaoCallDetailBean(long callId, int type, long userId, int from)
    {
        this.callId = callId;
        this.type = type;
        this.userId = userId;
        this.from = from;
    }
}
