/*
 * BaseNotify envelope carrying an untyped Object payload and nothing else.
 */
package com.evdarex.datacenter.notify;

public class MessageExpressNotify extends BaseNotify<Object> {
}
