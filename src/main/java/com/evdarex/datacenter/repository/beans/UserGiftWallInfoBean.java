package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import java.util.List;

public class UserGiftWallInfoBean
{
    private List<GiftBean> gifts;

    public void setGifts(List<GiftBean> gifts)
    {
        this.gifts = gifts;
    }

    public List<GiftBean> getGifts()
    {
        return gifts;
    }

    public static class GiftBean
    {
        private ConfigBean.GiftBean gift;
        private long num;

        public void setGift(ConfigBean.GiftBean gift)
        {
            this.gift = gift;
        }

        public ConfigBean.GiftBean getGift()
        {
            return gift;
        }

        public void setNum(long num)
        {
            this.num = num;
        }

        public long getNum()
        {
            return num;
        }
    }
}
