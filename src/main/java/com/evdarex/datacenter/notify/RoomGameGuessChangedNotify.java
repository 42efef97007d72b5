package com.evdarex.datacenter.notify;

/**
 * The draw-and-guess game of the room changed (seats, ready, start, scores, a turn): the game is
 * reloaded.
 */
public class RoomGameGuessChangedNotify extends BaseNotify<Object> {
}
