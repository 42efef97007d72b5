/*
 * BaseNotify envelope that adds no members and carries an untyped Object payload.
 */
package com.evdarex.datacenter.notify;

public class GameBoxCreatedNotify extends BaseNotify<Object> {
}
