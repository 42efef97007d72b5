/*
 * Holds one int greetId, which reads as 0 until assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

public class InfoBean
{
    private int greetId;

    public int getGreetId()
    {
        return greetId;
    }
}
