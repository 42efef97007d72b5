package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class MoLIaoFamilyIntimacyRankListBean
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
        private TUser user1;
        private TUser user2;
        private double intimacy;

        public void setRank(int rank)
        {
            this.rank = rank;
        }

        public int getRank()
        {
            return rank;
        }

        public void setUser1(TUser user1)
        {
            this.user1 = user1;
        }

        public TUser getUser1()
        {
            return user1;
        }

        public void setUser2(TUser user2)
        {
            this.user2 = user2;
        }

        public TUser getUser2()
        {
            return user2;
        }

        public void setIntimacy(double intimacy)
        {
            this.intimacy = intimacy;
        }

        public double getIntimacy()
        {
            return intimacy;
        }
    }
}
