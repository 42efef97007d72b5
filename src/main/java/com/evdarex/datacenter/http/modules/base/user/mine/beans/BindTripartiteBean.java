/*
 * Empty response type for bindTripartite, wrapped in an Optional.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class BindTripartiteBean
{
}
