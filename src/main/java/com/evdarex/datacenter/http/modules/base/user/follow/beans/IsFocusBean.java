/*
 * Answer to isFocus: an array of entries pairing a userId with a boolean isFocus. Only isFocus has
 * a getter.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class IsFocusBean
{
    private ItemBean[] focuses;

    public ItemBean[] getFocuses()
    {
        return focuses;
    }

    public static class ItemBean
    {
        private long userId;
        private boolean isFocus;

        public boolean getIsFocus()
        {
            return isFocus;
        }
    }
}
