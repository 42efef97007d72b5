/*
 * Result of group detail: identity and display fields, the notice text with noticeTime and
 * noticeUserId, the owner, manager and member ids, a member count, and three settings read back as
 * ints. modify sends privateMode, privilegeOpen and quietAll as Booleans, while this bean reports
 * them as int values, so the two forms differ.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

public class DetailBean
{
    private long groupId;
    private String groupName;
    private String groupPic;
    private String hxGroupId;
    private String desc;
    private String groupNotice;
    private long noticeTime;
    /**
     * noticeUserId and ownerId are boxed Long and may be null, while groupId and noticeTime are
     * primitives.
     */
    private Long noticeUserId;
    private Long ownerId;
    private long[] managerIds;
    private long[] memberIds;
    private int memberNum;
    private int privateMode;
    private int privilegeOpen;
    private int quietAll;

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

    public String getDesc()
    {
        return desc;
    }

    public String getGroupNotice()
    {
        return groupNotice;
    }

    public long getNoticeTime()
    {
        return noticeTime;
    }

    public Long getNoticeUserId()
    {
        return noticeUserId;
    }

    public Long getOwnerId()
    {
        return ownerId;
    }

    public long[] getManagerIds()
    {
        return managerIds;
    }

    public long[] getMemberIds()
    {
        return memberIds;
    }

    public int getMemberNum()
    {
        return memberNum;
    }

    public int getPrivateMode()
    {
        return privateMode;
    }

    public int getPrivilegeOpen()
    {
        return privilegeOpen;
    }

    public int getQuietAll()
    {
        return quietAll;
    }
}
