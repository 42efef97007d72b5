/*
 * Holds one boolean state that reads false when unset.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans;

public class StateBean
{
    private boolean state;

    public boolean isState()
    {
        return state;
    }
}
