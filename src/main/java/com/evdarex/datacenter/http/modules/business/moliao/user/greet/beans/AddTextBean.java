/*
 * Holds a single long id, read through its getter, 0 until assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

public class AddTextBean
{
    private long id;

    public long getId()
    {
        return id;
    }
}
