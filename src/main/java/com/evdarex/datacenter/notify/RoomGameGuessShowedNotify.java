/*
 * Notify with an Object payload and no typed data of its own.
 */
package com.evdarex.datacenter.notify;

public class RoomGameGuessShowedNotify extends BaseNotify<Object> {
}
