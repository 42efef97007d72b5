/*
 * Reads and writes users' extended info rows in the local database, and each call returns a Single
 * that does its work on the RxJava io scheduler. Writes post a UserExtendInfoChangedEvent with the
 * list that was passed in, after the database call returns.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserExtendInfoProxy extends BaseProxy {
    private static volatile UserExtendInfoProxy sInstance;

    private UserExtendInfoProxy() {

    }

    public static UserExtendInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserExtendInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserExtendInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TUserExtendInfo>> getByUserId(long userId){
        // A missing row becomes an empty Optional rather than an error.
        return Single.create((SingleOnSubscribe<Optional<TUserExtendInfo>>) emitter -> emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> db.userExtendInfoDao().selectByUserId(userId)))))
                .subscribeOn(Schedulers.io());
    }

    public Single<List<TUserExtendInfo>> getByUserIds(List<Long> userIds){
        return Single.create((SingleOnSubscribe<List<TUserExtendInfo>>) emitter -> {
            //保持顺序
            List<TUserExtendInfo> userExtendInfoList = DatabaseHelper.getInstance().doDB(db -> db.userExtendInfoDao().selectByUserIds(userIds));
            // Rows are keyed by user id so the output follows the order of userIds. For ids [7, 3,
            // 9] where 9 has no row, the result is [row7, row3, null], and a repeated id yields
            // its row twice.
            Map<Long, TUserExtendInfo> userExtendInfoMap = new HashMap<>(userExtendInfoList.size());
            for (TUserExtendInfo userExtendInfo : userExtendInfoList) {
                userExtendInfoMap.put(userExtendInfo.getUserId(), userExtendInfo);
            }
            List<TUserExtendInfo> list = new ArrayList<>();
            for (Long userId : userIds) {
                list.add(userExtendInfoMap.get(userId));
            }
            emitter.onSuccess(list);
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits true once doDB returns. If the database call throws, Single.create routes the
     * exception to onError and no event is posted.
     */
    public Single<Boolean> addOrUpdateList(List<TUserExtendInfo> userExtendInfoList){
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            DatabaseHelper.getInstance().doDB(db -> db.userExtendInfoDao().addOrUpdateList(userExtendInfoList));
            // The event is posted on the io thread, after the write.
            getEventBus().post(new UserExtendInfoChangedEvent(userExtendInfoList));
            emitter.onSuccess(true);
        })
                .subscribeOn(Schedulers.io());
    }
}
