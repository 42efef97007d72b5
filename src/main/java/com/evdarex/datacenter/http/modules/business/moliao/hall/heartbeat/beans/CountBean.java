/*
 * Declares no fields or methods; it serves only as the count result type.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

public class CountBean
{
}
