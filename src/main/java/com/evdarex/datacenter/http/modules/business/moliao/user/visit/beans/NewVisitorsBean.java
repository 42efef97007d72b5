/*
 * Response for the new-visitors call: a count plus a list of user ids, read through getters only.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

import java.util.List;

public class NewVisitorsBean
{
    private int num;
    private List<Long> users;

    public int getNum()
    {
        return num;
    }

    public List<Long> getUsers()
    {
        return users;
    }
}
