/*
 * Holds one long giftId, which reads 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

public class HeartbeatBean
{
    private long giftId;

    public long getGiftId()
    {
        return giftId;
    }
}
