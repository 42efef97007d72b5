/*
 * BaseNotify envelope that adds nothing; its payload is an untyped Object.
 */
package com.evdarex.datacenter.notify;

public class CycleSystemNoticeChangedNotify extends BaseNotify<Object> {
}
