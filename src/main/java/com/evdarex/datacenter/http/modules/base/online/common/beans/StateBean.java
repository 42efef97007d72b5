/*
 * Response bean that holds an array of OnlineBean entries, each with a user id, its own code and
 * an online flag.
 */
package com.evdarex.datacenter.http.modules.base.online.common.beans;

public class StateBean
{
    private OnlineBean[] onlines;

    public OnlineBean[] getOnlines()
    {
        return onlines;
    }

    public static class OnlineBean
    {
        /**
         * A boxed Long, so a missing userId stays null instead of becoming 0.
         */
        private Long userId;
        private int code;
        private boolean online;

        public Long getUserId()
        {
            return userId;
        }

        public int getCode()
        {
            return code;
        }

        public boolean getOnline()
        {
            return online;
        }
    }
}
