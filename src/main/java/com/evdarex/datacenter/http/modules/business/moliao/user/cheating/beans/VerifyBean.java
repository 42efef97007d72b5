/*
 * Empty response type with no fields, so an instance carries no data.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.cheating.beans;

public class VerifyBean
{
}
