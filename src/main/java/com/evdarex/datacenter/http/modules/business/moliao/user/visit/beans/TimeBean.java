/*
 * Empty result type for the time call; it declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

public class TimeBean
{
}
