/*
 * Room DAO for the record table. Beyond the BaseDao operations, it finds a record by url and
 * deletes one by id, returning the number of rows removed.
 */
package com.evdarex.datacenter.services.download.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.dao.BaseDao;
import com.evdarex.datacenter.services.download.db.entity.TRecord;

@Dao
public interface RecordDao extends BaseDao<TRecord> {
    @Query("SELECT * FROM record WHERE url = :url")
    TRecord selectByUrl(String url);

    @Query("DELETE FROM record WHERE id = :id")
    int deleteById(long id);
}
