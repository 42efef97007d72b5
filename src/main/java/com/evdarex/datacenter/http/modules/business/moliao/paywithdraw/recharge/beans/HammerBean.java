/*
 * Holds an array of items, each a long id with a long num. The getter returns the array itself, so
 * changes made to it show in the bean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans;

public class HammerBean
{
    private ItemBean[] items;

    public ItemBean[] getItems()
    {
        return items;
    }

    public static class ItemBean
    {
        private long id;
        private long num;

        public long getId()
        {
            return id;
        }

        public long getNum()
        {
            return num;
        }
    }
}
