/*
 * Notify with an untyped Object payload and no Data class.
 */
package com.evdarex.datacenter.notify;

public class SystemNoticeNotify extends BaseNotify<Object> {
}
