package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import java.util.List;

public class MoLiaoVisitorListBean
{
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items)
    {
        this.items = items;
    }

    public List<ItemBean> getItems()
    {
        return items;
    }

    public static class ItemBean
    {
        private TUser user;
        private TUserExtendInfo extendInfo;
        private long lastVisitTime;
        private int visitCount;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setExtendInfo(TUserExtendInfo extendInfo)
        {
            this.extendInfo = extendInfo;
        }

        public TUserExtendInfo getExtendInfo()
        {
            return extendInfo;
        }

        public void setLastVisitTime(long lastVisitTime)
        {
            this.lastVisitTime = lastVisitTime;
        }

        public long getLastVisitTime()
        {
            return lastVisitTime;
        }

        public void setVisitCount(int visitCount)
        {
            this.visitCount = visitCount;
        }

        public int getVisitCount()
        {
            return visitCount;
        }
    }
}
