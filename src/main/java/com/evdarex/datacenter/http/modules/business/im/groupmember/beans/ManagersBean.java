/*
 * Holds a userIds array; the getter returns the array itself, not a copy.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember.beans;

public class ManagersBean
{
    private long[] userIds;

    public long[] getUserIds()
    {
        return userIds;
    }
}
