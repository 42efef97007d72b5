/*
 * Lazily built singleton adding nothing beyond BaseRepository's EventBus; double-checked locking
 * on the volatile sInstance yields one instance.
 */
package com.evdarex.datacenter.repository;

public class VoiceMatchRoomRepository extends BaseRepository {
    private static volatile VoiceMatchRoomRepository sInstance;

    private VoiceMatchRoomRepository() {
    }

    public static VoiceMatchRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceMatchRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceMatchRoomRepository();
                }
            }
        }
        return sInstance;
    }
}
