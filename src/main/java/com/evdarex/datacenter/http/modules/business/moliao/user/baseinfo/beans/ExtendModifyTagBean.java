/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class ExtendModifyTagBean
{
}
