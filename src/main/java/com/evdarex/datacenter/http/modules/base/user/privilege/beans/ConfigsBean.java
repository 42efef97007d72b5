/*
 * Result of configs: an array of PrivilegeBean entries, each with vip, name and desc.
 */
package com.evdarex.datacenter.http.modules.base.user.privilege.beans;

public class ConfigsBean
{
    private PrivilegeBean[] privileges;

    public static class PrivilegeBean
    {
        private int vip;
        private String name;
        private String desc;
    }
}
