/*
 * Lazily created singleton with no behavior beyond BaseRepository's EventBus; getInstance uses
 * double-checked locking on the volatile sInstance, so only one instance is built.
 */
package com.evdarex.datacenter.repository;

public class SearchHistoryRepository extends BaseRepository {
    private static volatile SearchHistoryRepository sInstance;

    private SearchHistoryRepository() {
    }

    public static SearchHistoryRepository getInstance() {
        if (sInstance == null) {
            synchronized (SearchHistoryRepository.class) {
                if (sInstance == null) {
                    sInstance = new SearchHistoryRepository();
                }
            }
        }
        return sInstance;
    }
}
