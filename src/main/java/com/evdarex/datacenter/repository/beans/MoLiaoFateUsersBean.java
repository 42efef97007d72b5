package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import java.util.List;

public class MoLiaoFateUsersBean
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
        private TUserExtendInfo userExtend;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setUserExtend(TUserExtendInfo userExtend)
        {
            this.userExtend = userExtend;
        }

        public TUserExtendInfo getUserExtend()
        {
            return userExtend;
        }
    }
}
