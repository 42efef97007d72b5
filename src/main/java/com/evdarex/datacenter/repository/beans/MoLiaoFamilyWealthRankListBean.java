package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class MoLiaoFamilyWealthRankListBean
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
        private int rank;
        private TUser user;
        private long exp;

        public void setRank(int rank)
        {
            this.rank = rank;
        }

        public int getRank()
        {
            return rank;
        }

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setExp(long exp)
        {
            this.exp = exp;
        }

        public long getExp()
        {
            return exp;
        }
    }
}
