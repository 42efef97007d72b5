/*
 * Result of groups: two lists of group ids, ownGroups and otherGroups, each of the List<Long> type
 * that infos accepts.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import java.util.List;

public class GroupsBean
{
    private List<Long> ownGroups;
    private List<Long> otherGroups;

    public List<Long> getOwnGroups()
    {
        return ownGroups;
    }

    public List<Long> getOtherGroups()
    {
        return otherGroups;
    }
}
