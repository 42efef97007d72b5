package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class MoLiaoNewVisitorsBean
{
    private List<TUser> users;

    public void setUsers(List<TUser> users)
    {
        this.users = users;
    }

    public List<TUser> getUsers()
    {
        return users;
    }
}
