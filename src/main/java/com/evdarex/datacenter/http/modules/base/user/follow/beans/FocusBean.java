/*
 * Empty response type for focus, read inside an Optional.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusBean
{
}
