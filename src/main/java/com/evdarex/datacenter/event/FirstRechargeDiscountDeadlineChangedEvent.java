/*
 * Data event carrying the new first-recharge discount deadline as a nullable Long.
 */
package com.evdarex.datacenter.event;

public class FirstRechargeDiscountDeadlineChangedEvent extends BaseDataEvent<Long> {
    public FirstRechargeDiscountDeadlineChangedEvent(Long data) {
        super(data);
    }
}
