package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameOnlineBean;

import io.reactivex.Single;

/**
 * The sing game of the current voice room.
 */
public class VoiceRoomGameSingRepository extends BaseRepository {
    private static volatile VoiceRoomGameSingRepository sInstance;

    private VoiceRoomGameSingRepository() {
    }

    public static VoiceRoomGameSingRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomGameSingRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomGameSingRepository();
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
        return com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.online(room.getRoom().getId());
    }

    public Single<RecommendBean> getRecommendRooms() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.recommend();
    }
}
