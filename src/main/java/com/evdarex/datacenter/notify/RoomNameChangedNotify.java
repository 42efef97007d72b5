/*
 * Declares BaseNotify of Object, so there is no typed payload.
 */
package com.evdarex.datacenter.notify;

public class RoomNameChangedNotify extends BaseNotify<Object> {
}
