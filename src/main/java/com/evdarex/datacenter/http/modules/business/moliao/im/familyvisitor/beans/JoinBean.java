/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans;

public class JoinBean
{
}
