/*
 * Empty result type for the new-comer call; it declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class UserNewComerBean
{
}
