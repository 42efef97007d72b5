/*
 * Declares BaseNotify of Object, so there is no typed payload.
 */
package com.evdarex.datacenter.notify;

public class RoomSeatNumChangedNotify extends BaseNotify<Object> {
}
