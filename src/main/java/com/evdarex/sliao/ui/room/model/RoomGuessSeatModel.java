/*
 * Holds the observable state of one draw-and-guess player seat as plain DiffMutableLiveData
 * holders with no logic of their own. RoomGuessViewModel.updateSeat writes them through the
 * getters, and the seat view observes them.
 */
package com.evdarex.sliao.ui.room.model;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

/**
 * The state of one player seat of the draw-and-guess game, shown by RoomGamePlayGuessSeat. tag: 0
 * none, 1 to 3 the player's state labels, 4 the score.
 */
public class RoomGuessSeatModel {
    private final DiffMutableLiveData<Integer> seatNo = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<TUser> user = new DiffMutableLiveData<>();
    /**
     * updateSeat sets this to 0 for no player; while waiting, 2 if ready and 3 if not; 1 while
     * starting; 4 while playing.
     */
    private final DiffMutableLiveData<Integer> tag = new DiffMutableLiveData<>(0);
    private final DiffMutableLiveData<Integer> score = new DiffMutableLiveData<>(0);
    private final DiffMutableLiveData<String> status = new DiffMutableLiveData<>("");
    /**
     * Starts true, so a seat shows as empty until the first update.
     */
    private final DiffMutableLiveData<Boolean> isShowEmpty = new DiffMutableLiveData<>(true);
    private final DiffMutableLiveData<Boolean> isShowForbidden = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<Boolean> isSpeaking = new DiffMutableLiveData<>(false);

    public DiffMutableLiveData<Integer> getSeatNo() {
        return seatNo;
    }

    public DiffMutableLiveData<TUser> getUser() {
        return user;
    }

    public DiffMutableLiveData<Integer> getTag() {
        return tag;
    }

    public DiffMutableLiveData<Integer> getScore() {
        return score;
    }

    public DiffMutableLiveData<String> getStatus() {
        return status;
    }

    public DiffMutableLiveData<Boolean> getIsShowEmpty() {
        return isShowEmpty;
    }

    public DiffMutableLiveData<Boolean> getIsShowForbidden() {
        return isShowForbidden;
    }

    public DiffMutableLiveData<Boolean> getIsSpeaking() {
        return isSpeaking;
    }
}
