/*
 * Shared Room operations for one entity type: inserts return new row ids, deletes and updates
 * return affected row counts.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface BaseDao<T> {
    @Insert
    long insert(T t);

    @Insert
    List<Long> insert(List<T> list);

    /**
     * REPLACE removes a conflicting row before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> addOrUpdateList(List<T> list);

    @Delete
    int delete(T t);

    @Delete
    int delete(List<T> list);

    @Update
    int update(T t);

    @Update
    int update(List<T> list);
}
