package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

public class BanStateBean
{
}
