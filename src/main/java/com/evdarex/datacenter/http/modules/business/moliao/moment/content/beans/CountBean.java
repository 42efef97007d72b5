/*
 * Holds one int count that reads 0 when unset.
 */
package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

public class CountBean
{
    private int count;

    public int getCount()
    {
        return count;
    }
}
