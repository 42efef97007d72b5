/*
 * Empty config bean, so Gson keeps nothing from the mapped data.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

public class ConfigBean
{
}
