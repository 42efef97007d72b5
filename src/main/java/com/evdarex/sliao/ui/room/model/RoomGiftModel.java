package com.evdarex.sliao.ui.room.model;

import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;

import java.util.LinkedList;

/**
 * Queues the gifts sent in a room and hands them to the gift show one at a time, while the screen
 * is in front.
 */
public class RoomGiftModel {
    private final LinkedList<VoiceRoomGiftSentEvent.VoiceRoomGiftSentData> mQueue = new LinkedList<>();
    private final MutableLiveData<VoiceRoomGiftSentEvent.VoiceRoomGiftSentData> mShowing = new MutableLiveData<>(null);
    private boolean mActive;

    public MutableLiveData<VoiceRoomGiftSentEvent.VoiceRoomGiftSentData> getShowing() {
        return mShowing;
    }

    public void active() {
        mActive = true;
        next();
    }

    public void deactive() {
        mActive = false;
    }

    public void clearGift() {
        mQueue.clear();
        mShowing.setValue(null);
    }

    public void clear() {
        mActive = false;
        clearGift();
    }

    public void onRewardGift(VoiceRoomGiftSentEvent e) {
        mQueue.add(e.getData());
        next();
    }

    public void onRewardGiftAllMic(VoiceRoomGiftSentAllMicEvent e) {
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        data.setGift(e.getData().getGift());
        mQueue.add(data);
        next();
    }

    /**
     * Called by the gift show when the current gift has been shown.
     */
    public void onGiftShown() {
        mShowing.setValue(null);
        next();
    }

    private void next() {
        if (mActive && mShowing.getValue() == null && !mQueue.isEmpty()) {
            mShowing.setValue(mQueue.poll());
        }
    }
}
