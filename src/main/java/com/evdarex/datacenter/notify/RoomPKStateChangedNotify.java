/*
 * Notify typed with Object, so it carries no typed payload fields.
 */
package com.evdarex.datacenter.notify;

public class RoomPKStateChangedNotify extends BaseNotify<Object> {
}
