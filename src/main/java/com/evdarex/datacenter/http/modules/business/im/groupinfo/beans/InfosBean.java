package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import com.evdarex.datacenter.db.entity.TIMGroup;
import java.util.List;

public class InfosBean
{
    private List<GroupBean> groups;

    public List<GroupBean> getGroups()
    {
        return groups;
    }

    public static class GroupBean
    {
        private int code;
        private long groupId;
        private String groupName;
        private String groupPic;
        private String hxGroupId;

        public int getCode()
        {
            return code;
        }

        public long getGroupId()
        {
            return groupId;
        }

        public String getGroupName()
        {
            return groupName;
        }

        public String getGroupPic()
        {
            return groupPic;
        }

        public String getHxGroupId()
        {
            return hxGroupId;
        }

        public TIMGroup toTIMGroup()
        {
            TIMGroup group = new TIMGroup();
            group.setGroupId(groupId);
            group.setImId(hxGroupId);
            group.setName(groupName);
            group.setPortrait(groupPic);
            return group;
        }
    }
}
