package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import java.util.List;

public class MoLiaoGuardListBean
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
        private IntimacyBean intimacy;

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

        public void setIntimacy(IntimacyBean intimacy)
        {
            this.intimacy = intimacy;
        }

        public IntimacyBean getIntimacy()
        {
            return intimacy;
        }

        public static class IntimacyBean
        {
            private com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean level;
            private double intimacy;
            private int days;
            private long payout;

            public void setLevel(com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean level)
            {
                this.level = level;
            }

            public com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean.LevelBean getLevel()
            {
                return level;
            }

            public void setIntimacy(double intimacy)
            {
                this.intimacy = intimacy;
            }

            public double getIntimacy()
            {
                return intimacy;
            }

            public void setDays(int days)
            {
                this.days = days;
            }

            public int getDays()
            {
                return days;
            }

            public void setPayout(long payout)
            {
                this.payout = payout;
            }

            public long getPayout()
            {
                return payout;
            }
        }
    }
}
