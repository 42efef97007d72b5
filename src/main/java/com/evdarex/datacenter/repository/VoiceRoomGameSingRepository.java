/*
 * Fetches the sing game, its online players and recommended rooms for the voice room that
 * VoiceRoomRepository holds as current, through one shared instance. It keeps no game state and
 * posts no events. Each call sends its request and hands the server's answer straight to the
 * caller, and fails with "Not in a room" when there is no current room.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameOnlineBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;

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

    /**
     * An action on the current room's sing game (Api.PATH_*, with its one parameter or none); the
     * server answers with the game as it is after it.
     */
    public Single<VoiceRoomGameSingDetailBean> game(String path, String key, Object value) {
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room == null) {
            return Single.error(new Throwable("Not in a room"));
        }
        // The room id is read when game is called. The answer is wrapped in a new
        // VoiceRoomGameSingDetailBean and is not kept.
        return com.evdarex.datacenter.http.modules.business.voice.room.sing.Api.game(path, room.getRoom().getId(), key, value)
                .map(VoiceRoomGameSingDetailBean::new);
    }

    /**
     * Unlike the other calls here, this one needs no current room.
     */
    public Single<RecommendBean> getRecommendRooms() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.recommend();
    }
}
