/*
 * Holds a list of Long user ids, which is null until filled.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

import java.util.List;

public class UsersBean
{
    private List<Long> users;

    public List<Long> getUsers()
    {
        return users;
    }
}
