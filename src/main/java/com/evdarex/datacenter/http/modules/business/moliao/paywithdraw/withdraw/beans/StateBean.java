package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans;

public class StateBean
{
}
