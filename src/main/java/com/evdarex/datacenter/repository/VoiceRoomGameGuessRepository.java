package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameOnlineBean;

import io.reactivex.Single;

/**
 * The guess game of the current voice room.
 */
public class VoiceRoomGameGuessRepository extends BaseRepository {
    private static volatile VoiceRoomGameGuessRepository sInstance;

    private VoiceRoomGameGuessRepository() {
    }

    public static VoiceRoomGameGuessRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomGameGuessRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomGameGuessRepository();
                }
            }
        }
        return sInstance;
    }

    public Single<VoiceRoomGameOnlineBean> getOnlineUsers() {
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room == null) {
            return Single.error(new Throwable("Not in a room"));
        }
        return com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.online(room.getRoom().getId());
    }
}
