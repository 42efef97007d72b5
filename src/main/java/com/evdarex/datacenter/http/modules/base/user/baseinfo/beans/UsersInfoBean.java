/*
 * Holds a batch of user records from a request, each entry carrying a status code plus profile
 * fields. toUser turns an entry into a TUser.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UsersInfoBean
{
    /**
     * Nothing in this class assigns the array, so getUsers returns null until something outside
     * fills it.
     */
    private UserInfoBean[] users;

    public UserInfoBean[] getUsers()
    {
        return users;
    }

    public static class UserInfoBean
    {
        private int code;
        private long userId;
        private String nickName;
        private String chatNo;
        private String portrait;
        private int gender;
        private String sign;
        private String region;
        private Long birthday;
        private String job;
        private Integer star;
        private int level;
        private int charmLvl;
        private Integer vip;
        private boolean isCertified;
        private boolean isCharged;
        private boolean isRealPerson;

        public int getCode()
        {
            return code;
        }

        /**
         * Builds a fresh TUser from the sixteen profile fields and leaves code out. The boxed
         * birthday, star and vip pass through as null when unset.
         */
        public TUser toUser()
        {
            TUser user = new TUser();
            user.setUserId(userId);
            user.setNickName(nickName);
            user.setChatNo(chatNo);
            user.setPortrait(portrait);
            user.setGender(gender);
            user.setSign(sign);
            user.setRegion(region);
            user.setBirthday(birthday);
            user.setJob(job);
            user.setStar(star);
            user.setLevel(level);
            user.setCharmLvl(charmLvl);
            user.setVip(vip);
            user.setIsCertified(isCertified);
            user.setIsCharged(isCharged);
            user.setIsRealPerson(isRealPerson);
            return user;
        }
    }
}
