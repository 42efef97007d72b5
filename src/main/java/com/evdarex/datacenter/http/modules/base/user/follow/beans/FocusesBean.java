/*
 * Focuses response holding boxed Long ids, returned as the array itself.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusesBean
{
    private Long[] focuses;

    public Long[] getFocuses()
    {
        return focuses;
    }
}
