/*
 * Holds one long deadline, which reads 0 when the field was never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class UnPurchaseDiscountDeadlineBean
{
    private long deadline;

    public long getDeadline()
    {
        return deadline;
    }
}
