/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class CancelBean
{
}
