/*
 * Result of voice info: an array of UserBean entries, each with a boxed userId, a url and a long
 * duration.
 */
package com.evdarex.datacenter.http.modules.base.user.voice.beans;

public class InfoBean
{
    private UserBean[] users;

    public UserBean[] getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        /**
         * Boxed Long, so getUserId may return null.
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
