/*
 * A message type that adds no fields to the inherited id and time.
 */
package com.evdarex.sliao.ui.room.model.beans;

public class RoomMessageCollectBean extends RoomMessageBaseBean {
}
