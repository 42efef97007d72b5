/*
 * Account profile returned by userInfo: sixteen profile fields shared with TUser, plus seven
 * account settings such as phone, password state and bind flags. toTUser copies only the profile
 * part into a new TUser. Getters expose the id, chatNo and gender, and all of the account
 * settings.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserInfoBean
{
    private long userId;
    private String nickName;
    private String chatNo;
    private String portrait;
    private int gender;
    private String sign;
    private String region;
    /**
     * birthday, star and vip are boxed, so they stay null when unset and are passed to TUser as
     * null.
     */
    private Long birthday;
    private String job;
    private Integer star;
    private int level;
    private int charmLvl;
    private Integer vip;
    private boolean isCertified;
    private boolean isCharged;
    private boolean isRealPerson;
    /**
     * The account settings from here on are not copied by toTUser; they are read only through
     * their getters.
     */
    private String account;
    private String phone;
    private boolean setPassword;
    private boolean bindWechat;
    private boolean bindQQ;
    private boolean bindWebo;
    private boolean canModifyAccount;

    public long getUserId()
    {
        return userId;
    }

    public String getChatNo()
    {
        return chatNo;
    }

    public int getGender()
    {
        return gender;
    }

    public String getAccount()
    {
        return account;
    }

    public String getPhone()
    {
        return phone;
    }

    public boolean getSetPassword()
    {
        return setPassword;
    }

    public boolean getBindWechat()
    {
        return bindWechat;
    }

    public boolean getBindQQ()
    {
        return bindQQ;
    }

    public boolean getBindWebo()
    {
        return bindWebo;
    }

    public boolean getCanModifyAccount()
    {
        return canModifyAccount;
    }

    /**
     * Builds a new TUser on each call, so changing the result does not touch this bean's fields.
     */
    public TUser toTUser()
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
