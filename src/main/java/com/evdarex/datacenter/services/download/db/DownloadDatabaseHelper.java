/*
 * Keeps one DownloadDatabaseHelper for the process, built over DownloadDatabase by
 * BaseDatabaseHelper. The constructor is private, so getInstance is the only way to reach it.
 */
package com.evdarex.datacenter.services.download.db;

import com.evdarex.datacenter.db.BaseDatabaseHelper;

/**
 * The records of finished downloads, shared by all users.
 */
public class DownloadDatabaseHelper extends BaseDatabaseHelper<DownloadDatabase> {
    private static volatile DownloadDatabaseHelper sInstance;

    private DownloadDatabaseHelper() {
        super(DownloadDatabase.class);
    }

    public static DownloadDatabaseHelper getInstance() {
        if (sInstance == null) {
            synchronized (DownloadDatabaseHelper.class) {
                // Checked again under the lock, since another thread may have built the helper
                // while this one waited.
                if (sInstance == null) {
                    sInstance = new DownloadDatabaseHelper();
                }
            }
        }
        return sInstance;
    }
}
