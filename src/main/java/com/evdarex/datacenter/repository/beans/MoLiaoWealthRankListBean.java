package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class MoLiaoWealthRankListBean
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
        private long num;
        private VoiceBean voice;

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

        public void setNum(long num)
        {
            this.num = num;
        }

        public long getNum()
        {
            return num;
        }

        public void setVoice(VoiceBean voice)
        {
            this.voice = voice;
        }

        public VoiceBean getVoice()
        {
            return voice;
        }

        public static class VoiceBean
        {
            private String url;
            private long duration;

            public void setUrl(String url)
            {
                this.url = url;
            }

            public String getUrl()
            {
                return url;
            }

            public void setDuration(long duration)
            {
                this.duration = duration;
            }

            public long getDuration()
            {
                return duration;
            }
        }
    }
}
