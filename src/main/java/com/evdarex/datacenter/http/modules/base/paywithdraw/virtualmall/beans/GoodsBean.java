/*
 * Response bean listing goods. Each item carries an id, name, price and type, plus a dress
 * description whose type is reused from the voice hall ConfigBean rather than the common config
 * bean of the same name.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class GoodsBean
{
    private List<ItemBean> goods;

    public List<ItemBean> getGoods()
    {
        return goods;
    }

    public static class ItemBean
    {
        private long id;
        private String name;
        /**
         * A whole-number long with no unit given here. It stays 0 when the field is absent.
         */
        private long price;
        private int type;
        private ConfigBean.DressBean dress;

        public long getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public long getPrice()
        {
            return price;
        }

        public int getType()
        {
            return type;
        }

        public ConfigBean.DressBean getDress()
        {
            return dress;
        }
    }
}
