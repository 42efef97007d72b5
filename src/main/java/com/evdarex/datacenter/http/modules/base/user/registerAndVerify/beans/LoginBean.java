/*
 * Result of every login and register call: a token string and a boxed Boolean register flag, which
 * may be null.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class LoginBean
{
    private String token;
    private Boolean register;

    public String getToken()
    {
        return token;
    }

    public Boolean getRegister()
    {
        return register;
    }
}
