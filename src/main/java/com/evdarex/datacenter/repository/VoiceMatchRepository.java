/*
 * Singleton with only the inherited EventBus, created on first getInstance through double-checked
 * locking on a volatile field.
 */
package com.evdarex.datacenter.repository;

public class VoiceMatchRepository extends BaseRepository {
    private static volatile VoiceMatchRepository sInstance;

    private VoiceMatchRepository() {
    }

    public static VoiceMatchRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceMatchRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceMatchRepository();
                }
            }
        }
        return sInstance;
    }
}
