/*
 * Looks up the dress log row for a pair of userId and dressType, and inserts a new row only when
 * that pair has none.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TUserDressInfoLog;

@Dao
public interface UserDressInfoLogDao extends BaseDao<TUserDressInfoLog> {
    @Query("SELECT * FROM userDressInfoLog WHERE userDressInfoLog.userId = :userId AND userDressInfoLog.dressType = :dressType")
    TUserDressInfoLog selectByUserIdAndDressType(long userId, int dressType);

    /**
     * Does nothing when a row with the same userId and dressType already exists, so an existing
     * row is never overwritten.
     */
    default void insertIfNotExist(TUserDressInfoLog log) {
        if (selectByUserIdAndDressType(log.getUserId(), log.getDressType()) == null) {
            insert(log);
        }
    }
}
