package com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans;

public class PrivilegesBean
{
}
