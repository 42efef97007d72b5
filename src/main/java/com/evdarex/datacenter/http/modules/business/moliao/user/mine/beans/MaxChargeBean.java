package com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans;

public class MaxChargeBean
{
}
