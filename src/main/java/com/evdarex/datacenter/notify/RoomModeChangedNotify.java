/*
 * Notify typed with Object, adding no payload fields of its own.
 */
package com.evdarex.datacenter.notify;

public class RoomModeChangedNotify extends BaseNotify<Object> {
}
