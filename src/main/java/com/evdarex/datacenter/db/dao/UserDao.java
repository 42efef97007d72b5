/*
 * Declares lookups of user rows by one userId or by a list of userIds, on top of the BaseDao
 * writes.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

@Dao
public interface UserDao extends BaseDao<TUser> {
    @Query("SELECT * FROM user WHERE userId = :userId")
    TUser selectByUserId(long userId);

    /**
     * Returns one element per matching row; an id with no row adds nothing.
     */
    @Query("SELECT * FROM user WHERE user.userId  IN(:userIds)")
    List<TUser> selectByUserIds(List<Long> userIds);
}
