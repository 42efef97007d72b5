/*
 * Holds the id, time and user shared by the moment interaction beans that extend it. Each subclass
 * adds the moment, comment or reply records it needs.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class MomentInteractiveBaseBean
{
    private long id;
    private long time;
    private TUser user;

    public void setId(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }

    public void setUser(TUser user)
    {
        this.user = user;
    }

    public TUser getUser()
    {
        return user;
    }
}
