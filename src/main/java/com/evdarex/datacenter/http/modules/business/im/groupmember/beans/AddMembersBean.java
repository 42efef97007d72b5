/*
 * Declares no fields or methods; it serves only as the result type for adding members.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember.beans;

public class AddMembersBean
{
}
