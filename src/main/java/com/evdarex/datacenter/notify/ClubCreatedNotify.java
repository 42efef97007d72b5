/*
 * BaseNotify envelope with an untyped Object payload and no added members.
 */
package com.evdarex.datacenter.notify;

public class ClubCreatedNotify extends BaseNotify<Object> {
}
