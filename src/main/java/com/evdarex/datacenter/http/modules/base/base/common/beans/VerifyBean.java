/*
 * Bean with no fields, so parsed data leaves no values here.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class VerifyBean
{
}
