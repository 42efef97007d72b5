/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

public class JoinBean
{
}
