/*
 * Holds a list of family summaries. Each carries an id, name, portrait, description, exp, and
 * current and maximum member counts, with setters and getters that store and return values
 * unchanged. The outer list has only a getter, so it stays null until filled reflectively.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class ListBean
{
    private List<FamilyBean> families;

    public List<FamilyBean> getFamilies()
    {
        return families;
    }

    /**
     * Here id is a primitive long, so an absent id reads 0, not null. The setters make no checks,
     * so memberNum above maxMemberNum is accepted.
     */
    public static class FamilyBean
    {
        private long id;
        private String name;
        private String portrait;
        private String desc;
        private long exp;
        private int memberNum;
        private int maxMemberNum;

        public void setId(long id)
        {
            this.id = id;
        }

        public long getId()
        {
            return id;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public void setPortrait(String portrait)
        {
            this.portrait = portrait;
        }

        public String getPortrait()
        {
            return portrait;
        }

        public void setDesc(String desc)
        {
            this.desc = desc;
        }

        public String getDesc()
        {
            return desc;
        }

        public void setExp(long exp)
        {
            this.exp = exp;
        }

        public long getExp()
        {
            return exp;
        }

        public void setMemberNum(int memberNum)
        {
            this.memberNum = memberNum;
        }

        public int getMemberNum()
        {
            return memberNum;
        }

        public void setMaxMemberNum(int maxMemberNum)
        {
            this.maxMemberNum = maxMemberNum;
        }

        public int getMaxMemberNum()
        {
            return maxMemberNum;
        }
    }
}
