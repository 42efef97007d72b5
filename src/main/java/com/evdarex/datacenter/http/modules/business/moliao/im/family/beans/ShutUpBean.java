/*
 * Empty class with no fields; used as a type, it holds no values.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

public class ShutUpBean
{
}
