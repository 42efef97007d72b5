/*
 * Empty class with no fields; as a result type it holds nothing.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.match.beans;

public class CancelBean
{
}
