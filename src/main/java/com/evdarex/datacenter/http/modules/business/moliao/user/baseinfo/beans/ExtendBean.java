package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import java.util.List;

public class ExtendBean
{
    private UserBean[] users;

    public UserBean[] getUsers()
    {
        return users;
    }

    public static class UserBean
    {
        private Long userId;
        private String city;
        private String hometown;
        private long[] attributes;
        private List<String> tags;

        public Long getUserId()
        {
            return userId;
        }

        public String getCity()
        {
            return city;
        }

        public String getHometown()
        {
            return hometown;
        }

        public long[] getAttributes()
        {
            return attributes;
        }

        public List<String> getTags()
        {
            return tags;
        }

        public TUserExtendInfo toExtendInfo()
        {
            TUserExtendInfo info = new TUserExtendInfo();
            info.setUserId(userId);
            info.setCity(city);
            info.setHometown(hometown);
            info.setAttributes(attributes);
            info.setTags(tags);
            return info;
        }
    }
}
