package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

public class ExchangeLogsBean
{
}
