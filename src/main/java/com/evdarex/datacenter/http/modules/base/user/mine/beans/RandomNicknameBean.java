/*
 * Response of randomNickname, holding the single nickname String it returns.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class RandomNicknameBean
{
    private String nickname;

    public String getNickname()
    {
        return nickname;
    }
}
