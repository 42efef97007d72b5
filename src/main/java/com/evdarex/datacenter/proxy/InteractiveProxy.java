/*
 * Stores interaction records in the local database and keeps listeners informed of the unread
 * count. Every operation runs inside an RxJava Single subscribed on the io scheduler. Inserting,
 * deleting and marking as read post an unread-count event when rows were affected. Where the new
 * count is not known to be zero, it is recounted from the database. Reads cover paging below an id
 * cursor, fetching all rows and fetching the last record.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InteractiveProxy extends BaseProxy {
    private static volatile InteractiveProxy sInstance;

    private InteractiveProxy() {
    }

    public static InteractiveProxy getInstance() {
        if (sInstance == null) {
            synchronized (InteractiveProxy.class) {
                if (sInstance == null) {
                    sInstance = new InteractiveProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Boolean> add(TInteractive t) {
        return Single.<Boolean>create(emitter -> {
            // The DAO returns a row id; only a positive id counts as success, and anything else
            // fails the Single with ApiException code 1 and a localized message.
            long rowId = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().insert(t));
            if (rowId > 0) {
                // The generated id is written back onto the caller's entity before the added event
                // is posted, so listeners receive an object that carries its database id.
                t.setId(rowId);
                getEventBus().post(new InteractiveAddedEvent(t));

                // The count is queried after the insert, so the event reports the database total
                // rather than an incremented guess.
                int unreadNum = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().getUnreadCount());
                getEventBus().post(new InteractiveUnreadNumChangedEvent(unreadNum));
                emitter.onSuccess(true);
            } else {
                emitter.onError(new ApiException(1,
                        Utils.getApp().getString(R.string.datacenter_db_operate_failed)));
            }
        }).subscribeOn(Schedulers.io());
    }

    public Single<List<TInteractive>> getListByPage(Long maxId, int count) {
        return Single.<List<TInteractive>>create(emitter -> {
            // A null maxId becomes Long.MAX_VALUE, so the first page is not bounded by any real
            // id; count is passed through unchanged.
            long id = maxId != null ? maxId : Long.MAX_VALUE;
            List<TInteractive> list =
                    DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().selectByPage(id, count));
            emitter.onSuccess(list);
        }).subscribeOn(Schedulers.io());
    }

    public Single<List<TInteractive>> getAll() {
        return Single.<List<TInteractive>>create(emitter -> {
            List<TInteractive> list = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().selectAll());
            emitter.onSuccess(list);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Optional<TInteractive>> getLastSystemNotice() {
        return Single.<Optional<TInteractive>>create(emitter -> {
            TInteractive t = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().selectLast());
            emitter.onSuccess(Optional.ofNullable(t));
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> deleteAll() {
        return Single.<Boolean>create(emitter -> {
            int count = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().deleteAll());
            // Zero deleted rows means nothing changed, so no event is posted; otherwise the table
            // is now empty and the unread count is posted as 0 without a query.
            if (count > 0) {
                getEventBus().post(new InteractiveUnreadNumChangedEvent(0));
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> deleteById(long interactiveId) {
        return Single.<Boolean>create(emitter -> {
            int count = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().deleteById(interactiveId));
            // Removing one record may or may not lower the unread total, so it is recounted
            // instead of assumed.
            if (count > 0) {
                int unreadNum = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().getUnreadCount());
                getEventBus().post(new InteractiveUnreadNumChangedEvent(unreadNum));
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Integer> getUnreadNum() {
        return Single.<Integer>create(emitter -> {
            int unreadNum = DatabaseHelper.getInstance().doDB(d -> d.interactiveDao().getUnreadCount());
            emitter.onSuccess(unreadNum);
        }).subscribeOn(Schedulers.io());
    }

    public Single<Boolean> markAllRead() {
        return Single.<Boolean>create(emitter -> {
            int count = DatabaseHelper.getInstance().doDB(db -> db.interactiveDao().markAllRead());
            // After marking all rows read the unread count is 0, so it is posted directly; the
            // Single emits true even when no rows changed.
            if (count > 0) {
                getEventBus().post(new InteractiveUnreadNumChangedEvent(0));
            }
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }
}
