/*
 * Holds an int vip value, a long expiry time and a list of privilege entries whose type comes from
 * the base user privilege ConfigsBean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans;

import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;

import java.util.List;

public class PrivilegesBean
{
    private int vip;
    private long expireTime;
    private List<ConfigsBean.PrivilegeBean> privileges;

    public int getVip()
    {
        return vip;
    }

    public long getExpireTime()
    {
        return expireTime;
    }

    public List<ConfigsBean.PrivilegeBean> getPrivileges()
    {
        return privileges;
    }
}
