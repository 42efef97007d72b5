/*
 * Holds a single boolean flag with a getter and setter and no other logic.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans;

public class IsWithdrawBean
{
    private boolean isWithdraw;

    public boolean isWithdraw()
    {
        return isWithdraw;
    }

    public void setWithdraw(boolean withdraw)
    {
        isWithdraw = withdraw;
    }
}
