/*
 * Holds family members, each with a nullable Long user id, an int role, a long exp and a long
 * shutUpTime. The primitives read 0 when absent, and the list is null until filled.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class MemberListBean
{
    private List<MemberBean> members;

    public List<MemberBean> getMembers()
    {
        return members;
    }

    public static class MemberBean
    {
        private Long userId;
        private int role;
        private long exp;
        private long shutUpTime;

        public Long getUserId()
        {
            return userId;
        }

        public int getRole()
        {
            return role;
        }

        public long getExp()
        {
            return exp;
        }

        public long getShutUpTime()
        {
            return shutUpTime;
        }
    }
}
