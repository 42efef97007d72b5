/*
 * Notify with an untyped Object payload and no Data class.
 */
package com.evdarex.datacenter.notify;

public class RoomSeatMicOperatedNotify extends BaseNotify<Object> {
}
