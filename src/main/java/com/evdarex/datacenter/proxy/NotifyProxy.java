package com.evdarex.datacenter.proxy;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stores notifications in the database and keeps an in-memory count of unread system notices,
 * posting an event whenever that count changes. Login and logout arrive on VerifyRepository's
 * event bus.
 */
public class NotifyProxy extends BaseProxy {
    private static volatile NotifyProxy sInstance;

    private static final String TAG = NotifyProxy.class.getSimpleName();

    private Disposable disposable;
    //系统通知未读数量
    private int systemNoticeUnreadNum = 0;

    //系统性通知type
    private final List<Integer> mSystemNotifyTypes = new ArrayList<>();

    //这里添加要处理的类型,不能接收其它类型的数据进行数据库操作
    private final List<Integer> mHandledNotifyTypes;

    private NotifyProxy() {
        // Only these types count as system notices for listing, deleting, marking read and the
        // unread count.
        mSystemNotifyTypes.add(1002);
        mSystemNotifyTypes.add(1003);
        mSystemNotifyTypes.add(1004);
        mSystemNotifyTypes.add(1005);
        mSystemNotifyTypes.add(1006);
        mSystemNotifyTypes.add(1008);
        mSystemNotifyTypes.add(1009);
        mSystemNotifyTypes.add(1010);
        mSystemNotifyTypes.add(1011);
        mSystemNotifyTypes.add(1012);
        mSystemNotifyTypes.add(1013);
        mSystemNotifyTypes.add(1014);
        mSystemNotifyTypes.add(1023);
        mSystemNotifyTypes.add(1001000);

        mHandledNotifyTypes = new ArrayList<>();
        // Handled types start as a copy of the system types. A type added only here could be
        // stored but would never count toward system notices.
        mHandledNotifyTypes.addAll(mSystemNotifyTypes);
        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    public static NotifyProxy getInstance() {
        if (sInstance == null) {
            synchronized (NotifyProxy.class) {
                if (sInstance == null)
                    sInstance = new NotifyProxy();
            }
        }
        return sInstance;
    }

    public List<Integer> getHandledNotifyTypes() {
        // This returns the live list, so any caller change alters which types add accepts.
        return mHandledNotifyTypes;
    }

    public Single<Long> add(TNotify notify) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> {
                    // A type outside the handled list fails the Single before any database access.
                    if (!mHandledNotifyTypes.contains(notify.getType())) {
                        emitter.onError(new Throwable("Wrong notify type: " + notify.getType()));
                        return;
                    }

                    long result = DatabaseHelper.getInstance().doDB(db -> db.notifyDao().insert(notify));
                    emitter.onSuccess(result);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    // Only a positive insert result is taken as a stored row. It becomes the
                    // notify's id and triggers the event and the unread recount.
                    if (result > 0) {
                        notify.setId(result);
                        boolean isSystemNotice = false;
                        for (Integer systemNotifyType : mSystemNotifyTypes)
                            if (systemNotifyType == notify.getType()) {
                                isSystemNotice = true;
                                break;
                            }
                        if (isSystemNotice) {
                            // The event is posted before the unread recount finishes, so listeners
                            // may still see the old count.
                            getEventBus().post(new SystemNotifyAddedEvent(notify));
                            refreshSystemNoticeUnreadNum();
                        }
                    }
                    return result;
                });
    }

    /**
     * Results arrive on the database scheduler, not the main thread.
     */
    public Single<List<TNotify>> getSystemNoticeList(Long lastId, int num) {
        return Single.create((SingleOnSubscribe<List<TNotify>>) emitter -> {
                    List<TNotify> notifies = DatabaseHelper.getInstance().doDB(db -> db
                            .notifyDao()
                            .selectByTypesPage(mSystemNotifyTypes, lastId == null ? Long.MAX_VALUE : lastId, num));
                    emitter.onSuccess(notifies);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    public Single<Integer> deleteAllSystemNotice() {
        return Single.create((SingleOnSubscribe<Integer>) emitter -> {
                    int deleted = DatabaseHelper.getInstance().doDB(db -> db
                            .notifyDao()
                            .deleteNotifyByTypes(mSystemNotifyTypes));
                    emitter.onSuccess(deleted);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(num -> {
                    // The count is only recounted when rows actually changed.
                    if (num > 0)
                        refreshSystemNoticeUnreadNum();
                    return num;
                });
    }

    public Single<Boolean> deleteById(long notifyId) {
        return Single.create((SingleOnSubscribe<TNotify>) emitter -> {
                    TNotify notify = DatabaseHelper.getInstance().doDB(db -> db.notifyDao().deleteByIdReturnDeleted(notifyId));
                    emitter.onSuccess(notify);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(notify -> {
                    // Only removing an unread notice can change the unread count. An unknown id
                    // yields null and still returns true.
                    if (notify != null && !notify.isRead()) {
                        boolean isSystemNotice = false;
                        for (Integer systemNotifyType : mSystemNotifyTypes) {
                            if (systemNotifyType == notify.getType()) {
                                isSystemNotice = true;
                                break;
                            }
                        }
                        if (isSystemNotice)
                            refreshSystemNoticeUnreadNum();
                    }
                    return true;
                });
    }

    public Single<Integer> markSystemNoticeReaded() {
        return Single.create((SingleOnSubscribe<Integer>) emitter -> {
                    int marked = DatabaseHelper.getInstance().doDB(db -> db
                            .notifyDao()
                            .markNotifyReadedByTypes(mSystemNotifyTypes));
                    emitter.onSuccess(marked);
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(num -> {
                    if (num > 0)
                        refreshSystemNoticeUnreadNum();
                    return num;
                });
    }

    public Single<Optional<TNotify>> getLastSystemNotice() {
        return Single.create((SingleOnSubscribe<Optional<TNotify>>) emitter -> {
                    TNotify notify = DatabaseHelper.getInstance().doDB(db -> db
                            .notifyDao()
                            .selectLastByTypes(mSystemNotifyTypes));
                    emitter.onSuccess(Optional.ofNullable(notify));
                })
                .subscribeOn(DatabaseHelper.getInstance().getScheduler());
    }

    //系统通知未读数量
    public int getSystemNoticeUnreadNum() {
        return systemNoticeUnreadNum;
    }

    //刷新系统通知未读数量
    private void refreshSystemNoticeUnreadNum() {
        // Any pending count query is disposed first, so an older result cannot overwrite a newer
        // one.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        disposable = Single.create((SingleOnSubscribe<Long>) emitter -> emitter.onSuccess(DatabaseHelper.getInstance().doDB(db -> db.notifyDao().getUnreadNotifyCountByTypes(mSystemNotifyTypes))))
                .subscribeOn(DatabaseHelper.getInstance().getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> disposable = null)
                .subscribe(count -> setSystemNoticeUnreadNum(count.intValue()),
                        e -> CentralHub.getService(ILogger.class).e(TAG, "refreshSystemNoticeUnreadNum exception.", e));

    }

    //系统通知未读数量改变并将其抛出
    private void setSystemNoticeUnreadNum(int notify) {
        // An unchanged value posts no event.
        if (systemNoticeUnreadNum == notify)
            return;
        systemNoticeUnreadNum = notify;
        getEventBus().post(new SystemNotifyUnreadNumChangedEvent(systemNoticeUnreadNum));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event){
        // Login recounts from the database for the new account.
        refreshSystemNoticeUnreadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event){
        // The pending count is cancelled first, so a late result cannot bring back a count after
        // it is reset to 0.
        if (disposable != null){
            disposable.dispose();
            disposable = null;
        }
        setSystemNoticeUnreadNum(0);
    }
}
