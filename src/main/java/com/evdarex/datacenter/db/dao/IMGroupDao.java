/*
 * Room data-access interface for the imGroup table. It finds groups by numeric groupId or by
 * string imId, either one at a time or as a batch through an IN list.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.util.List;

@Dao
public interface IMGroupDao extends BaseDao<TIMGroup> {
    @Query("SELECT * FROM imGroup WHERE groupId = :groupId")
    TIMGroup selectByGroupId(long groupId);

    @Query("SELECT * FROM imGroup WHERE groupId IN(:groupIds)")
    List<TIMGroup> selectByGroupIds(List<Long> groupIds);

    @Query("SELECT * FROM imGroup WHERE imId = :imId")
    TIMGroup selectByIMId(String imId);

    @Query("SELECT * FROM imGroup WHERE imId IN(:imIds)")
    List<TIMGroup> selectByIMIds(List<String> imIds);
}
