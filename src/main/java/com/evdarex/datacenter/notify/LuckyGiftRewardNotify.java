/*
 * BaseNotify envelope that adds no members; its payload is an untyped Object.
 */
package com.evdarex.datacenter.notify;

public class LuckyGiftRewardNotify extends BaseNotify<Object> {
}
