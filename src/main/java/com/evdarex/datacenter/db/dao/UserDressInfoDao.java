package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TUserDressInfo;

import java.util.ArrayList;
import java.util.List;

public interface UserDressInfoDao extends BaseDao<TUserDressInfo>{

    public List<TUserDressInfo> selectByUserIdAndDressType(long userId, int type);

    // Replaces the stored dress entries of the given user and type with the given list.
    default List<Long> updateByUserIdAndDressType(long userId, int type, List<TUserDressInfo> infos){
        // Stored entries are fetched first so that delete gets the actual rows to remove.
        List<TUserDressInfo> local = selectByUserIdAndDressType(userId, type);
        if (!local.isEmpty()){
            delete(local);
        }
        // Empty infos skips insert and returns an empty list, leaving the user with no entries of
        // that type.
        return infos.isEmpty() ? new ArrayList<>() : insert(infos);
    }
}
