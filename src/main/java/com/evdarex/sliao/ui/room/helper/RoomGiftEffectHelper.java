package com.evdarex.sliao.ui.room.helper;

/**
 * Gift effects of a room: where on screen each seated user sits, for the gift show.
 */
public class RoomGiftEffectHelper {

    public interface SeatPositionProvider {
        /**
         * Screen position of the user's avatar centre, or null when the user holds no seat.
         */
        int[] getSeatPosition(long userId);
    }
}
