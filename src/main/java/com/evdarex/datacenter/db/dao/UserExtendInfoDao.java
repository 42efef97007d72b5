/*
 * Declares lookups of extended user info rows keyed by userId, for one id or a list, over the
 * BaseDao writes.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

@Dao
public interface UserExtendInfoDao extends BaseDao<TUserExtendInfo> {
    @Query("SELECT * FROM userExtendInfo WHERE userId = :userId")
    TUserExtendInfo selectByUserId(long userId);

    /**
     * The query has no ORDER BY, so rows need not follow the order of userIds.
     */
    @Query("SELECT * FROM userExtendInfo WHERE userId IN(:userIds)")
    List<TUserExtendInfo> selectByUserIds(List<Long> userIds);
}
