/*
 * Fans response holding boxed Long ids; getFans returns the array itself.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FansBean
{
    private Long[] fans;

    public Long[] getFans()
    {
        return fans;
    }
}
