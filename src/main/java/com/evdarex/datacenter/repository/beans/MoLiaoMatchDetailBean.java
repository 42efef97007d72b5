/*
 * Pairs a match id with an int type code.
 */
package com.evdarex.datacenter.repository.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MoLiaoMatchDetailBean
{
    private long matchId;
    private int type;

    public void setMatchId(long matchId)
    {
        this.matchId = matchId;
    }

    public long getMatchId()
    {
        return matchId;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    /**
     * With SOURCE retention this annotation exists only in source and cannot be read by reflection
     * at run time. No member in this class is marked with it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
