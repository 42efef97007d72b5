/*
 * Carries one long callId; an unset value reads 0.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class ApplyVideoVariableBean
{
    private long callId;

    public long getCallId()
    {
        return callId;
    }
}
