/*
 * BaseNotify envelope with no members of its own and an untyped Object payload.
 */
package com.evdarex.datacenter.notify;

public class MessageTextNotify extends BaseNotify<Object> {
}
