/*
 * Item response for list: each item carries an itemId, an int type, a long endTime and an isInUse
 * flag. The itemId is the value that use sends back to the server.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

import java.util.List;

public class ListBean
{
    private List<ItemBean> items;

    public List<ItemBean> getItems()
    {
        return items;
    }

    public static class ItemBean
    {
        private long itemId;
        private int type;
        private long endTime;
        private boolean isInUse;

        public long getItemId()
        {
            return itemId;
        }

        public int getType()
        {
            return type;
        }

        public long getEndTime()
        {
            return endTime;
        }

        public boolean getIsInUse()
        {
            return isInUse;
        }
    }
}
