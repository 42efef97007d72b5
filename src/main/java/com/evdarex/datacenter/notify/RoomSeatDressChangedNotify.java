/*
 * Notify whose payload type is Object, so it defines no fields.
 */
package com.evdarex.datacenter.notify;

public class RoomSeatDressChangedNotify extends BaseNotify<Object> {
}
