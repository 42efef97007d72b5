/*
 * Bean with no fields, so nothing from the data is kept.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans;

public class ChannelsBean
{
}
