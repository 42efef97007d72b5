/*
 * Caches a user's dress items per dress type in the local database and drops those that have
 * expired against server time. A log row per user and type marks that a list was stored, so a read
 * can tell an empty list apart from no data. Writes filter before saving and always post a
 * UserTUserDressInfoChangedEvent. Reads delete expired rows and post that event only when
 * something was removed.
 */
package com.evdarex.datacenter.proxy;

import androidx.annotation.NonNull;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TUserDressInfo;
import com.evdarex.datacenter.db.entity.TUserDressInfoLog;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class UserDressInfoProxy extends BaseProxy {
    private static UserDressInfoProxy sInstance;
    private UserDressInfoProxy() {

    }

    public static UserDressInfoProxy getInstance() {
        if (sInstance == null) {
            sInstance = new UserDressInfoProxy();
        }
        return sInstance;
    }

    /**
     * Emits an empty Optional when no log row exists for the pair, and otherwise the stored list
     * minus expired items. The database reads run on the database scheduler and the expiry check
     * runs on the main thread.
     */
    public Single<Optional<List<TUserDressInfo>>> getByUserIdAndDressType(long userId, int dressType){
        return Single.create((SingleOnSubscribe<Optional<List<TUserDressInfo>>>) emitter -> {
            TUserDressInfoLog log = DatabaseHelper.getInstance().doDB(db -> db.userDressInfoLogDao().selectByUserIdAndDressType(userId, dressType));
            if (log == null){
                emitter.onSuccess(Optional.empty());
            } else {
                List<TUserDressInfo> dressInfoList = DatabaseHelper.getInstance().doDB(db -> db.userDressInfoDao().selectByUserIdAndDressType(userId, dressType));
                emitter.onSuccess(Optional.of(dressInfoList));
            }
        })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<Optional<List<TUserDressInfo>>, SingleSource<Optional<List<TUserDressInfo>>>>) listOptional -> {
                    if (!listOptional.isPresent()){
                        return Single.just(listOptional);
                    }
                    // An end time of -1 means the item never expires. Otherwise, with server time
                    // 1000, an item ending at 1000 is removed and one ending at 1001 is kept.
                    long serverTime = CommonRepository.getInstance().getServerTime();
                    List<TUserDressInfo> dressInfoList = listOptional.get();
                    List<TUserDressInfo> willDeleteDressInfoList = new ArrayList<>();
                    // Walking backwards means remove(i) shifts only entries that have already been
                    // checked.
                    for (int i = dressInfoList.size() - 1; i >= 0; i--) {
                        TUserDressInfo dressInfo = dressInfoList.get(i);
                        //检查过期时间
                        if (dressInfo.getDressEndTime() != -1 && dressInfo.getDressEndTime() <= serverTime) {
                            willDeleteDressInfoList.add(dressInfoList.remove(i));
                        }
                    }

                    // When nothing has expired, there is no database write and no event.
                    if (willDeleteDressInfoList.isEmpty()){
                        return Single.just(Optional.of(dressInfoList));
                    }

                    // Deletes the expired rows on the database scheduler, so in this branch the
                    // result is delivered on that scheduler's thread rather than the main thread.
                    return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                        DatabaseHelper.getInstance().doDB(db -> db.userDressInfoDao().delete(willDeleteDressInfoList));
                        getEventBus().post(new UserTUserDressInfoChangedEvent(userId, dressType, dressInfoList));
                        emitter.onSuccess(true);
                    })
                            .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                            .map(aBoolean -> Optional.of(dressInfoList));
                });
    }


    public Single<Boolean> updateByUserIdAndDressType(long userId, int dressType, @NonNull List<TUserDressInfo> dressInfoList){
        // Server time is read when this method is called, not when the Single is subscribed, so
        // the expiry filter uses that moment.
        long serverTime = CommonRepository.getInstance().getServerTime();
        List<TUserDressInfo> newDressInfoList = new ArrayList<>(dressInfoList.size());
        //检查过期时间
        for (TUserDressInfo dressInfo : dressInfoList) {
            if (dressInfo.getDressEndTime() == -1 || dressInfo.getDressEndTime() > serverTime) {
                newDressInfoList.add(dressInfo);
            }
        }

        return Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            DatabaseHelper.getInstance().doDB(db -> {
                // The log insert and the list update share one transaction, so the log row that
                // marks the pair as stored is written together with its list, even when the
                // filtered list is empty.
                db.runInTransaction(() -> {
                    db.userDressInfoLogDao().insertIfNotExist(new TUserDressInfoLog(userId, dressType));
                    db.userDressInfoDao().updateByUserIdAndDressType(userId, dressType, newDressInfoList);
                });
                return true;
            });
            getEventBus().post(new UserTUserDressInfoChangedEvent(userId, dressType, newDressInfoList));
            emitter.onSuccess(true);
        })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }
}
