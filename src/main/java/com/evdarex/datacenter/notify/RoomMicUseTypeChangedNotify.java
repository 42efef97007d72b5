/*
 * Payload is plain Object, so this notify carries no typed fields.
 */
package com.evdarex.datacenter.notify;

public class RoomMicUseTypeChangedNotify extends BaseNotify<Object> {
}
