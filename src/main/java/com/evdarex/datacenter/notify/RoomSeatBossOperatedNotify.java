/*
 * Declares BaseNotify of Object, leaving the payload untyped and fieldless here.
 */
package com.evdarex.datacenter.notify;

public class RoomSeatBossOperatedNotify extends BaseNotify<Object> {
}
