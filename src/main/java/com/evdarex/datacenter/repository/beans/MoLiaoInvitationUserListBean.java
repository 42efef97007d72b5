package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class MoLiaoInvitationUserListBean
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
        private long id;
        private TUser user;
        private long time;

        public void setId(long id)
        {
            this.id = id;
        }

        public long getId()
        {
            return id;
        }

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setTime(long time)
        {
            this.time = time;
        }

        public long getTime()
        {
            return time;
        }
    }
}
