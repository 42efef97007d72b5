/*
 * Notify with an Object payload, so it carries no typed data fields.
 */
package com.evdarex.datacenter.notify;

public class RoomSeatScoreChangedNotify extends BaseNotify<Object> {
}
