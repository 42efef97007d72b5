/*
 * Response bean holding an array of id and count pairs. The array is null when the data has no
 * items field.
 */
package com.evdarex.datacenter.http.modules.base.user.bags.beans;

public class ItemsNumBean
{
    private ItemNumBean[] items;

    public ItemNumBean[] getItems()
    {
        return items;
    }

    public static class ItemNumBean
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
