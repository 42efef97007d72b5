/*
 * Level and experience of one user; unlike the charm-level bean, exp is an int.
 */
package com.evdarex.datacenter.http.modules.base.user.level.beans;

public class InfoBean
{
    private int level;
    private int exp;

    public int getLevel()
    {
        return level;
    }

    public int getExp()
    {
        return exp;
    }
}
