/*
 * An empty type passed as the result class to buildOptional by delete.
 */
package com.evdarex.datacenter.http.modules.base.user.tone.bean;

public class DeleteBean
{
}
