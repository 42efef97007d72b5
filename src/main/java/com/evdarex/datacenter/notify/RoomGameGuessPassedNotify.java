/*
 * Notify with an Object payload, so it carries no typed data fields.
 */
package com.evdarex.datacenter.notify;

public class RoomGameGuessPassedNotify extends BaseNotify<Object> {
}
