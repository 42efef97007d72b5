/*
 * Response for guild detail, combining a nested info object, the master's user id and an array of
 * member entities; all are read through getters only.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    private GuildInfoBean guildInfo;
    /**
     * masterId is a primitive long, so it reads 0 rather than null when the response does not set
     * it.
     */
    private long masterId;
    private TUser[] members;

    public GuildInfoBean getGuildInfo() {
        return guildInfo;
    }

    public long getMasterId() {
        return masterId;
    }

    public TUser[] getMembers() {
        return members;
    }

    public static class GuildInfoBean {
        private long id;
        private String name;
        private String portrait;
        private String desc;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getDesc() {
            return desc;
        }
    }
}
