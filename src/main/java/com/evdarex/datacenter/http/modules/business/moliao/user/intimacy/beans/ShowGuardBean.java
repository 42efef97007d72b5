/*
 * Holds a single boolean flag; the field keeps its is prefix, but the accessors use showGuard.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

public class ShowGuardBean
{
    private boolean isShowGuard;

    public boolean isShowGuard()
    {
        return isShowGuard;
    }

    public void setShowGuard(boolean showGuard)
    {
        isShowGuard = showGuard;
    }
}
