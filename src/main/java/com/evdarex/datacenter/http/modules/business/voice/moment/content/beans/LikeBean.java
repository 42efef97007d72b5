/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class LikeBean
{
}
