package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class GroupDetailBean
{
    private long groupId;
    private String groupName;
    private String groupPic;
    private String imId;
    private String desc;
    private String groupNotice;
    private long noticeTime;
    private TUser noticeUser;
    private TUser owner;
    private long[] managerIds;
    private int memberNum;
    private List<TUser> members;
    private int privateMode;
    private int privilegeOpen;
    private int quietAll;
    private RedPacketDetailBean packet;
    private TaskInfoBean task;

    public void setGroupId(long groupId)
    {
        this.groupId = groupId;
    }

    public long getGroupId()
    {
        return groupId;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupPic(String groupPic)
    {
        this.groupPic = groupPic;
    }

    public String getGroupPic()
    {
        return groupPic;
    }

    public void setImId(String imId)
    {
        this.imId = imId;
    }

    public String getImId()
    {
        return imId;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setGroupNotice(String groupNotice)
    {
        this.groupNotice = groupNotice;
    }

    public String getGroupNotice()
    {
        return groupNotice;
    }

    public void setNoticeTime(long noticeTime)
    {
        this.noticeTime = noticeTime;
    }

    public long getNoticeTime()
    {
        return noticeTime;
    }

    public void setNoticeUser(TUser noticeUser)
    {
        this.noticeUser = noticeUser;
    }

    public TUser getNoticeUser()
    {
        return noticeUser;
    }

    public void setOwner(TUser owner)
    {
        this.owner = owner;
    }

    public TUser getOwner()
    {
        return owner;
    }

    public void setManagerIds(long[] managerIds)
    {
        this.managerIds = managerIds;
    }

    public long[] getManagerIds()
    {
        return managerIds;
    }

    public void setMemberNum(int memberNum)
    {
        this.memberNum = memberNum;
    }

    public int getMemberNum()
    {
        return memberNum;
    }

    public void setMembers(List<TUser> members)
    {
        this.members = members;
    }

    public List<TUser> getMembers()
    {
        return members;
    }

    public void setPrivateMode(int privateMode)
    {
        this.privateMode = privateMode;
    }

    public int getPrivateMode()
    {
        return privateMode;
    }

    public void setPrivilegeOpen(int privilegeOpen)
    {
        this.privilegeOpen = privilegeOpen;
    }

    public int getPrivilegeOpen()
    {
        return privilegeOpen;
    }

    public void setQuietAll(int quietAll)
    {
        this.quietAll = quietAll;
    }

    public int getQuietAll()
    {
        return quietAll;
    }

    public void setPacket(RedPacketDetailBean packet)
    {
        this.packet = packet;
    }

    public RedPacketDetailBean getPacket()
    {
        return packet;
    }

    public void setTask(TaskInfoBean task)
    {
        this.task = task;
    }

    public TaskInfoBean getTask()
    {
        return task;
    }

    public static class RedPacketDetailBean
    {
        private long giftId;
        private String giftName;
        private String giftIcon;
        private String giftEffect;
        private int giftNum;
        private int num;
        private long reward;
        private String desc;
        private long sendTime;

        public void setGiftId(long giftId)
        {
            this.giftId = giftId;
        }

        public long getGiftId()
        {
            return giftId;
        }

        public void setGiftName(String giftName)
        {
            this.giftName = giftName;
        }

        public String getGiftName()
        {
            return giftName;
        }

        public void setGiftIcon(String giftIcon)
        {
            this.giftIcon = giftIcon;
        }

        public String getGiftIcon()
        {
            return giftIcon;
        }

        public void setGiftEffect(String giftEffect)
        {
            this.giftEffect = giftEffect;
        }

        public String getGiftEffect()
        {
            return giftEffect;
        }

        public void setGiftNum(int giftNum)
        {
            this.giftNum = giftNum;
        }

        public int getGiftNum()
        {
            return giftNum;
        }

        public void setNum(int num)
        {
            this.num = num;
        }

        public int getNum()
        {
            return num;
        }

        public void setReward(long reward)
        {
            this.reward = reward;
        }

        public long getReward()
        {
            return reward;
        }

        public void setDesc(String desc)
        {
            this.desc = desc;
        }

        public String getDesc()
        {
            return desc;
        }

        public void setSendTime(long sendTime)
        {
            this.sendTime = sendTime;
        }

        public long getSendTime()
        {
            return sendTime;
        }
    }

    public static class TaskInfoBean
    {
        private int type;
        private int arrangeType;
        private String content;

        public void setType(int type)
        {
            this.type = type;
        }

        public int getType()
        {
            return type;
        }

        public void setArrangeType(int arrangeType)
        {
            this.arrangeType = arrangeType;
        }

        public int getArrangeType()
        {
            return arrangeType;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public String getContent()
        {
            return content;
        }
    }
}
