/*
 * Fieldless result type for reply Api.like, which wraps it in Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class LikeBean
{
}
