/*
 * Read-only view of one family's details: identity, texts, exp, member counts, owner, four boolean
 * flags, a member list and a nested role holder. No field has a setter, so values arrive only
 * through reflective filling. ownerId is boxed and can be null, while id, exp and the counts
 * default to 0 and the flags to false.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class DetailBean
{
    private long id;
    private String imId;
    private String name;
    private String portrait;
    private String desc;
    private String notice;
    private long exp;
    private int memberNum;
    private int maxMemberNum;
    private Long ownerId;
    private boolean isPublic;
    private boolean isShutUpVisitor;
    private boolean isFreeJoin;
    private boolean isSigned;
    private List<MemberBean> members;
    private SelfInfoBean selfInfo;

    public long getId()
    {
        return id;
    }

    public String getImId()
    {
        return imId;
    }

    public String getName()
    {
        return name;
    }

    public String getPortrait()
    {
        return portrait;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getNotice()
    {
        return notice;
    }

    public long getExp()
    {
        return exp;
    }

    public int getMemberNum()
    {
        return memberNum;
    }

    public int getMaxMemberNum()
    {
        return maxMemberNum;
    }

    public Long getOwnerId()
    {
        return ownerId;
    }

    public boolean isPublic()
    {
        return isPublic;
    }

    public boolean isShutUpVisitor()
    {
        return isShutUpVisitor;
    }

    public boolean isFreeJoin()
    {
        return isFreeJoin;
    }

    public boolean isSigned()
    {
        return isSigned;
    }

    public List<MemberBean> getMembers()
    {
        return members;
    }

    public SelfInfoBean getSelfInfo()
    {
        return selfInfo;
    }

    /**
     * Member entry with a nullable Long user id and an int role that defaults to 0.
     */
    public static class MemberBean
    {
        private Long userId;
        private int role;

        public Long getUserId()
        {
            return userId;
        }

        public int getRole()
        {
            return role;
        }
    }

    /**
     * Holds a single role as an Integer, so a missing value reads as null instead of 0.
     */
    public static class SelfInfoBean
    {
        private Integer role;

        public Integer getRole()
        {
            return role;
        }
    }
}
