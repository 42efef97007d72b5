/*
 * BaseNotify envelope with an untyped Object payload and no members of its own.
 */
package com.evdarex.datacenter.notify;

public class EggRewardNotify extends BaseNotify<Object> {
}
