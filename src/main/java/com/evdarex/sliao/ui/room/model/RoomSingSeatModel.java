package com.evdarex.sliao.ui.room.model;

/**
 * The state of one player seat of the sing game, shown by RoomGameSingSeat: the same fields as the
 * guess game's seat (tag 0 none, 1 playing, 2 ready, 3 not ready, 4 the score).
 */
public class RoomSingSeatModel extends RoomGuessSeatModel {
}
