/*
 * Carries a chatId and a password as strings, exposed through getters with no setters.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo.beans;

public class LoginInfoBean
{
    private String chatId;
    private String password;

    public String getChatId()
    {
        return chatId;
    }

    public String getPassword()
    {
        return password;
    }
}
