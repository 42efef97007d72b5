/*
 * Bean with two private string fields, account and name, for Gson to fill.
 */
package com.evdarex.datacenter.http.modules.base.user.alipay.beans;

public class InfoBean
{
    private String account;
    private String name;
}
