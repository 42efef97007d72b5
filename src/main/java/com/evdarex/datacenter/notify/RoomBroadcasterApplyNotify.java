/*
 * Payload is plain Object, so no typed fields come with it.
 */
package com.evdarex.datacenter.notify;

public class RoomBroadcasterApplyNotify extends BaseNotify<Object> {
}
