package com.evdarex.sliao.ui.room.model.beans;

/**
 * An opened box of the room box game, handed from the box dialog to its record dialog.
 */
public class RoomGameBoxLogBean {
}
