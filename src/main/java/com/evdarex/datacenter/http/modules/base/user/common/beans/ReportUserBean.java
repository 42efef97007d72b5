/*
 * Empty response type for reportUser, wrapped in an Optional.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class ReportUserBean
{
}
