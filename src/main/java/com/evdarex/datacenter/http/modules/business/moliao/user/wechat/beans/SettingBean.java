/*
 * Empty result type for the setting call; it declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

public class SettingBean
{
}
