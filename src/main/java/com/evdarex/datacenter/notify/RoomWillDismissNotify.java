/*
 * Notify whose payload type is Object, so it defines no fields.
 */
package com.evdarex.datacenter.notify;

public class RoomWillDismissNotify extends BaseNotify<Object> {
}
