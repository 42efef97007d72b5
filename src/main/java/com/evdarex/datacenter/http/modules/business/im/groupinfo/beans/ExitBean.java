/*
 * An empty type passed as the result class to buildOptional by exit.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

public class ExitBean
{
}
