/*
 * Holds one long maxCharge value, 0 until assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans;

public class MaxChargeBean
{
    private long maxCharge;

    public long getMaxCharge()
    {
        return maxCharge;
    }
}
