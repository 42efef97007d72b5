/*
 * Fieldless result type for kick, which wraps it in Optional.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class KickBean {
}
