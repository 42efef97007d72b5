/*
 * Reads and writes group records in the local database through RxJava Singles subscribed on the io
 * scheduler. Lookups of one group by group id or IM id emit an Optional. The batch lookups reorder
 * the query result to follow the caller's id list, placing null where no row exists. Writing a
 * list upserts it and then posts a change event carrying that same list.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GroupInfoProxy extends BaseProxy {
    private static volatile GroupInfoProxy sInstance;

    private GroupInfoProxy() {
    }

    public static GroupInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (GroupInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TIMGroup>> getByGroupId(long groupId){
        return Single.<Optional<TIMGroup>>create(emitter -> {
            TIMGroup group = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByGroupId(groupId));
            emitter.onSuccess(Optional.ofNullable(group));
        }).subscribeOn(Schedulers.io());
    }

    public Single<Optional<TIMGroup>> getByIMId(String imId){
        return Single.<Optional<TIMGroup>>create(emitter -> {
            TIMGroup group = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByIMId(imId));
            emitter.onSuccess(Optional.ofNullable(group));
        }).subscribeOn(Schedulers.io());
    }

    public Single<List<TIMGroup>> getByIMIds(List<String> imIds) {
        return Single.<List<TIMGroup>>create(emitter -> {
            List<TIMGroup> list = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByIMIds(imIds));
            // Indexes the rows by IM id so the output can follow the input order; if two rows
            // share an IM id, the later one in the query result replaces the earlier.
            Map<String, TIMGroup> guildMap = new HashMap<>(list.size());
            for (TIMGroup g : list) {
                guildMap.put(g.getImId(), g);
            }
            List<TIMGroup> newList = new ArrayList<>();
            // The output has exactly one entry per requested id, in request order. For ids [a, b,
            // c] with rows only for a and c, the result is [rowA, null, rowC], and a repeated id
            // repeats its row.
            for (String id : imIds) {
                newList.add(guildMap.get(id));
            }
            emitter.onSuccess(newList);
        }).subscribeOn(Schedulers.io());
    }

    public Single<List<TIMGroup>> getByGroupIds(List<Long> groupIds) {
        return Single.<List<TIMGroup>>create(emitter -> {
            List<TIMGroup> list = DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().selectByGroupIds(groupIds));
            Map<Long, TIMGroup> guildMap = new HashMap<>(list.size());
            for (TIMGroup g : list) {
                guildMap.put(g.getGroupId(), g);
            }
            List<TIMGroup> newList = new ArrayList<>();
            // Same ordering as the IM id lookup; the ids are boxed Long keys, so HashMap matches
            // them by value through equals, not by identity.
            for (Long id : groupIds) {
                newList.add(guildMap.get(id));
            }
            emitter.onSuccess(newList);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> addOrUpdateList(List<TIMGroup> list) {
        return Single.<Boolean>create(emitter -> {
            DatabaseHelper.getInstance().doDB(db -> db.imGroupDao().addOrUpdateList(list));
            // The event is posted only after the upsert returns, so listeners reacting to it find
            // the new rows already in the database.
            getEventBus().post(new GroupInfoChangedEvent(list));
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }
}
