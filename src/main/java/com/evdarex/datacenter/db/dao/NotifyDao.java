/*
 * Declares the queries on the notify table that filter by a list of type codes, plus lookup and
 * delete by id, on top of the insert, update and delete methods inherited from BaseDao. Paging
 * works by passing the smallest id from the previous page as maxId.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.evdarex.datacenter.db.entity.TNotify;

import java.util.List;

@Dao
public interface NotifyDao extends BaseDao<TNotify> {
    // Newest first, below maxId.
    @Query("SELECT * FROM notify WHERE type IN(:types) AND id < :maxId ORDER BY id DESC LIMIT :count")
    List<TNotify> selectByTypesPage(List<Integer> types, long maxId, int count);

    /**
     * Gives the row with the highest id among the given types, or null when none match.
     */
    @Query("SELECT * FROM notify WHERE type IN(:types) ORDER BY id DESC LIMIT 1")
    TNotify selectLastByTypes(List<Integer> types);

    @Query("SELECT * FROM notify WHERE id = :id")
    TNotify selectById(long id);

    @Query("SELECT COUNT(*) FROM notify WHERE isRead = 0 AND type IN(:types)")
    Long getUnreadNotifyCountByTypes(List<Integer> types);

    /**
     * Returns the number of rows changed; rows already read are skipped, so a repeated call
     * returns 0.
     */
    @Query("UPDATE notify SET isRead = 1 WHERE isRead = 0 AND type IN(:types)")
    int markNotifyReadedByTypes(List<Integer> types);

    @Query("DELETE FROM notify WHERE type IN(:types)")
    int deleteNotifyByTypes(List<Integer> types);

    @Query("DELETE FROM notify WHERE id = :id")
    int deleteById(long id);

    // Returns the row that was deleted, or null when no row had that id.
    @Transaction
    default TNotify deleteByIdReturnDeleted(long id) {
        TNotify notify = selectById(id);
        if (notify != null) {
            deleteById(id);
        }
        return notify;
    }
}
