/*
 * Declares BaseNotify of Object, leaving the payload untyped and fieldless here.
 */
package com.evdarex.datacenter.notify;

public class RoomCounterOperatedNotify extends BaseNotify<Object> {
}
