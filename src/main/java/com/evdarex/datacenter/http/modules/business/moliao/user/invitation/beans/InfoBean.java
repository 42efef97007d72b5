/*
 * Holds one int count, which reads as 0 until assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

public class InfoBean
{
    private int count;

    public int getCount()
    {
        return count;
    }
}
