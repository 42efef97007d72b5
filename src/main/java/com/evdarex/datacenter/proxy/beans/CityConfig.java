/*
 * Has no fields, so Gson drops every JSON key when parsing into it.
 */
package com.evdarex.datacenter.proxy.beans;

public class CityConfig
{
}
