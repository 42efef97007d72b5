/*
 * Untyped notify: BaseNotify is parameterized with Object, not a Data class.
 */
package com.evdarex.datacenter.notify;

public class RoomGiftSentNotify extends BaseNotify<Object> {
}
