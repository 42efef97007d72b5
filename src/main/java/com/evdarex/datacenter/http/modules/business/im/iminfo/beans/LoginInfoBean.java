package com.evdarex.datacenter.http.modules.business.im.iminfo.beans;

public class LoginInfoBean
{
}
