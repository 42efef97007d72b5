/*
 * Notify with an untyped Object payload and no Data class.
 */
package com.evdarex.datacenter.notify;

public class RoomOnlineNumChangedNotify extends BaseNotify<Object> {
}
