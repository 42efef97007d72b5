/*
 * Holds a list of users, each with a boxed user id, a url string and a long duration.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.video.beans;

import java.util.List;

public class InfoBean
{
    private List<UserBean> users;

    public List<UserBean> getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        /**
         * Boxed, so null when unset, while duration defaults to 0.
         */
        private Long userId;
        private String url;
        private long duration;

        public Long getUserId()
        {
            return userId;
        }

        public String getUrl()
        {
            return url;
        }

        public long getDuration()
        {
            return duration;
        }
    }
}
