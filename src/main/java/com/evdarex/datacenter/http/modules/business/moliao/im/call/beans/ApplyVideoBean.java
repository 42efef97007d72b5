/*
 * Holds a single long callId, defaulting to 0 when unset.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class ApplyVideoBean
{
    private long callId;

    public long getCallId()
    {
        return callId;
    }
}
