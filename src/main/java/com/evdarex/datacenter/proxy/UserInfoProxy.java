/*
 * Gives Single-based access to TUser rows in the local database, with every query and write
 * running on the RxJava io scheduler. Writes also post a UserInfoChangedEvent that carries the
 * given users.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoChangedEvent;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserInfoProxy extends BaseProxy {
    private static volatile UserInfoProxy sInstance;

    private UserInfoProxy() {

    }

    public static UserInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TUser>> getByUserId(long userId){
        // Emits an empty Optional when the database has no user with this id.
        return Single.create((SingleOnSubscribe<Optional<TUser>>) emitter -> emitter.onSuccess(Optional.ofNullable(DatabaseHelper.getInstance().doDB(db -> db.userDao().selectByUserId(userId)))))
                .subscribeOn(Schedulers.io());
    }

    public Single<List<TUser>> getByUserIds(List<Long> userIds){
        return Single.create((SingleOnSubscribe<List<TUser>>) emitter -> {
                    //保持顺序
                    List<TUser> userList = DatabaseHelper.getInstance().doDB(db -> db.userDao().selectByUserIds(userIds));
                    // The map restores the caller's order. Ids [5, 2] with only user 2 stored give
                    // [null, user2], so callers must expect null entries and a list exactly as
                    // long as userIds.
                    Map<Long, TUser> userMap = new HashMap<>(userList.size());
                    for (TUser User : userList) {
                        userMap.put(User.getUserId(), User);
                    }
                    List<TUser> list = new ArrayList<>();
                    for (Long userId : userIds) {
                        list.add(userMap.get(userId));
                    }
                    emitter.onSuccess(list);
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits true after the write and the event. If doDB throws, the exception goes to onError and
     * no event is posted.
     */
    public Single<Boolean> addOrUpdateList(List<TUser> users){
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                    DatabaseHelper.getInstance().doDB(db -> db.userDao().addOrUpdateList(users));
                    getEventBus().post(new UserInfoChangedEvent(users));
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }
}
