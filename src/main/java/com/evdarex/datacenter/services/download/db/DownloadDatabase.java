/*
 * Room database whose only table is the record table of TRecord, at schema version 1. recordDao is
 * the way to reach that table.
 */
package com.evdarex.datacenter.services.download.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.evdarex.datacenter.services.download.db.dao.RecordDao;
import com.evdarex.datacenter.services.download.db.entity.TRecord;

@Database(entities = {TRecord.class}, version = 1)
public abstract class DownloadDatabase extends RoomDatabase {
    public abstract RecordDao recordDao();
}
