/*
 * Carries a list of boxed user ids, returned as the same list object.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

import java.util.List;

public class StatusBean
{
    private List<Long> users;

    public List<Long> getUsers()
    {
        return users;
    }
}
