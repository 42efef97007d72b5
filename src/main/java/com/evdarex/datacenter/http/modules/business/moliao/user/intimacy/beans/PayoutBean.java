/*
 * Holds one long payout value, 0 until assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

public class PayoutBean
{
    private long payout;

    public long getPayout()
    {
        return payout;
    }
}
