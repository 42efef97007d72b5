/*
 * Room data-access interface for the interactive table. It lists entries newest first, pages them
 * by id, and returns the latest entry. It also gives an unread count, marks everything read in
 * bulk, and deletes single rows or all of them.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TInteractive;

import java.util.List;

@Dao
public interface InteractiveDao extends BaseDao<TInteractive> {
    @Query("SELECT * FROM interactive ORDER BY id DESC")
    List<TInteractive> selectAll();

    // Newest first, below maxId.
    @Query("SELECT * FROM interactive WHERE id < :maxId ORDER BY id DESC LIMIT :count")
    List<TInteractive> selectByPage(long maxId, int count);

    @Query("SELECT * FROM interactive ORDER BY id DESC LIMIT 1")
    TInteractive selectLast();

    @Query("SELECT COUNT(*) FROM interactive WHERE isRead = 0")
    int getUnreadCount();

    @Query("UPDATE interactive SET isRead = 1 WHERE isRead = 0")
    int markAllRead();

    @Query("DELETE FROM interactive")
    int deleteAll();

    @Query("DELETE FROM interactive WHERE id = :id")
    int deleteById(long id);
}
