/*
 * Wraps a list of apply entries, each with an id, a userId, content text, an int state and a long
 * time.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class ApplyListBean
{
    private List<ApplyBean> applies;

    public List<ApplyBean> getApplies()
    {
        return applies;
    }

    public static class ApplyBean
    {
        private long id;
        /**
         * userId is a boxed Long and may be null, unlike the primitive id, state and time, which
         * read 0 when unset.
         */
        private Long userId;
        private String content;
        private int state;
        private long time;

        public long getId()
        {
            return id;
        }

        public Long getUserId()
        {
            return userId;
        }

        public String getContent()
        {
            return content;
        }

        public int getState()
        {
            return state;
        }

        public long getTime()
        {
            return time;
        }
    }
}
