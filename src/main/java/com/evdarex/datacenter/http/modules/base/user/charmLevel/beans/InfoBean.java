/*
 * Charm level of one user, with its experience held as a long.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel.beans;

public class InfoBean
{
    private int level;
    private long exp;

    public int getLevel()
    {
        return level;
    }

    public long getExp()
    {
        return exp;
    }
}
