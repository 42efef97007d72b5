/*
 * Gift wall response: a list of GiftBean entries, each a long id with an int num, read through
 * getters.
 */
package com.evdarex.datacenter.http.modules.base.user.giftwall.beans;

import java.util.List;

public class InfoBean
{
    private List<GiftBean> gifts;

    public List<GiftBean> getGifts()
    {
        return gifts;
    }

    public static class GiftBean
    {
        private long id;
        private int num;

        public long getId()
        {
            return id;
        }

        public int getNum()
        {
            return num;
        }
    }
}
