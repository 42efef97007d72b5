/*
 * Room data-access interface for the blacklist table, with lookups and deletes by user id and a
 * full replacement of the stored list. The list insert it relies on comes from BaseDao.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import com.evdarex.datacenter.db.entity.TBlacklist;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

@Dao
public interface BlacklistDao extends BaseDao<TBlacklist> {
    /**
     * Each blacklist row is LEFT JOINed to its user row and mapped to TUser, so a blacklisted id
     * with no user row still gives a result, with the user columns NULL.
     */
    @Query("SELECT * FROM blacklist LEFT JOIN user ON blacklist.userId = user.userId")
    List<TUser> selectAllWithUserInfo();

    @Query("SELECT * FROM blacklist")
    List<TBlacklist> selectAll();

    @Query("SELECT * FROM blacklist WHERE userId=:userId")
    TBlacklist selectByUserId(long userId);

    @Query("DELETE FROM blacklist WHERE blacklist.userId = :userId")
    int deleteByUserId(long userId);

    @Query("DELETE FROM blacklist ")
    int deleteAll();

    // Replaces the whole list.
    @Transaction
    default void updateAll(List<TBlacklist> objList) {
        // Both steps run in one Room transaction, so if the insert throws, the delete is rolled
        // back and the old list stays.
        deleteAll();
        insert(objList);
    }
}
