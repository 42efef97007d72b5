/*
 * Caches each user's intimacy value in memory for five minutes, and loads missing, stale or
 * refresh-requested ids from the server. Requested ids join a FIFO wait queue. Only one batch of
 * at most 100 ids is requested at a time, and after each failure the next attempt waits longer.
 * mUidsHandled marks ids that are queued or in flight, so repeated queries do not queue them
 * twice. Server replies, direct server calls and level-up notifications all pass through
 * handleIntimacy, which updates the cache and reports changed values. init registers the notify
 * handler and the logout subscriber. Logout resets all state.
 */
package com.evdarex.datacenter.manager;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.utils.LruCache;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.notify.MoLiaoMQTTIntimacyLevelUpNotify;
import com.evdarex.datacenter.repository.INotifyHandler;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户亲密度信息内存缓存管理器
 */
public class UserIntimacyInfoMemoryCacheManager extends MemoryCleanable implements INotifyHandler {

    private static final long MAX_COUNT_PER_REQUEST = 100;//每次请求的最大用户数
    /**
     * 5 * 60 * 1000 = 300000 ms. An entry older than this is treated as missing.
     */
    private static final long TIMEOUT = 5 * 60 * 1000;//超时时间5分钟

    private static UserIntimacyInfoMemoryCacheManager sInstance;
    private Disposable mDisposable;
    private Listener mListener;
    /**
     * The number of consecutive failed batch requests. It sets the delay before the next request,
     * and any success resets it to zero.
     */
    private int mRetryTime = 0;
    private final LruCache<Long, TUserIntimacyInfo> mInfoMap = new LruCache<>(10000, false);
    /**
     * An id stays in this set from the moment it is queued until its batch succeeds. If the batch
     * fails, the id goes back to the waiting queue and stays in the set.
     */
    private final Set<Long> mUidsHandled = new HashSet<>();
    private final List<Long> mUidsLoading = new LinkedList<>();
    private final Queue<Long> mUidsWaiting = new LinkedList<>();

    private UserIntimacyInfoMemoryCacheManager() {
        super(Utils.getApp());
    }

    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserIntimacyInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserIntimacyInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * {@link com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api#intimacy(List)}
     */
    public List<TUserIntimacyInfo> getUserIntimacyInfosNullable(Set<Long> uids, boolean autoRefresh) {
        if (uids.isEmpty()) {
            return Collections.emptyList();
        }
        // The result follows the iteration order of the uids set and holds null for anything
        // missing or stale.
        List<TUserIntimacyInfo> res = new ArrayList<>(uids.size());
        long currentTime = System.currentTimeMillis();
        List<Long> uidsFetch = new ArrayList<>();
        for (Long uid : uids) {
            TUserIntimacyInfo info = mInfoMap.get(uid);
            if (info == null) {
                res.add(null);
                //第一次加载
                if (!mUidsHandled.contains(uid)) {
                    uidsFetch.add(uid);
                }
            } else if (currentTime - info.getTime() > TIMEOUT) {
                res.add(null);
                //超时刷新
                if (!mUidsHandled.contains(uid)) {
                    uidsFetch.add(uid);
                }
                mInfoMap.remove(uid);
            } else {
                res.add(info);
                //主动刷新
                if (autoRefresh && !mUidsHandled.contains(uid)) {
                    uidsFetch.add(uid);
                }
            }
        }
        if (!uidsFetch.isEmpty()) {
            addUidsWaiting(uidsFetch);
        }
        return res;
    }

    /**
     * {@link com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api#intimacy(List)}
     * 服务器获取用户亲密度信息
     */
    public Single<List<TUserIntimacyInfo>> getUserIntimacyInfosFromServer(List<Long> uids) {
        // Makes a direct request that skips the queue, batching and retry. handleIntimacy is
        // applied after the switch to the main thread, so the cache and listener are still updated
        // there.
        return Api
                .intimacy(uids)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean->handleIntimacy(bean));
    }

    private void addUidsWaiting(List<Long> uids) {
        mUidsWaiting.addAll(uids);
        mUidsHandled.addAll(uids);
        checkLoad();
    }

    private void checkLoad() {
        // A new batch starts only when no batch is in flight, so at most one request runs at a
        // time.
        if (mUidsLoading.isEmpty() && !mUidsWaiting.isEmpty()) {
            load();
        }
    }

    private void load() {
        // Takes up to 100 ids from the head of the queue. For example, 250 waiting ids are
        // requested as 100, 100 and then 50, each batch starting after the previous one succeeds.
        for (int i = 0; i < MAX_COUNT_PER_REQUEST && !mUidsWaiting.isEmpty(); i++) {
            mUidsLoading.add(mUidsWaiting.remove());
        }
        // The request waits getDelayTime(mRetryTime) first. The delay is zero after a success and
        // grows after each failure.
        mDisposable = Single
                .timer(getDelayTime(mRetryTime), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((time)->Api.intimacy(mUidsLoading))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent((result, error)-> mDisposable = null)
                .subscribe((bean)->{
                    // The ids of the finished batch become eligible for queueing again.
                    for (Long uid : mUidsLoading) {
                        mUidsHandled.remove(uid);
                    }
                    mUidsLoading.clear();
                    handleIntimacy(bean);
                    mRetryTime = 0;
                    checkLoad();
                }, (e)->{
                    e.printStackTrace();
                    // A failed batch goes to the back of the queue, behind ids that were already
                    // waiting, and its ids stay marked as handled.
                    mUidsWaiting.addAll(mUidsLoading);
                    mUidsLoading.clear();
                    mRetryTime++;
                    checkLoad();
                });
    }

    /**
     * All entries in one reply share a single timestamp and replace any cached entries. The
     * listener is called once, with only the new or changed entries. The return value holds every
     * entry in reply order.
     */
    private List<TUserIntimacyInfo> handleIntimacy(IntimacyBean bean) {
        List<TUserIntimacyInfo> res = new ArrayList<>(bean.getUsers().length);
        long time = System.currentTimeMillis();
        List<TUserIntimacyInfo> infoUpdate = new LinkedList<>();
        for (IntimacyBean.UserBean user : bean.getUsers()) {
            TUserIntimacyInfo info = new TUserIntimacyInfo();
            info.setUserId(user.getUserId());
            info.setTime(time);
            info.setIntimacy(user.getIntimacy());

            TUserIntimacyInfo old = mInfoMap.get(user.getUserId());
            if (old == null || old.getIntimacy() != info.getIntimacy()) {
                infoUpdate.add(info);
            }
            mInfoMap.put(user.getUserId(), info);
            res.add(info);
        }
        if (!infoUpdate.isEmpty()) {
            if (mListener != null) {
                mListener.onUserIntimacyInfoChanged(this, infoUpdate);
            }
        }
        return res;
    }

    /**
     * The delay is 2^retryTime seconds, capped at 64 seconds: retry 1 gives 2000 ms, retry 3 gives
     * 8000 ms, and retry 6 or more gives 64000 ms.
     */
    private long getDelayTime(int retryTime) {
        if (retryTime == 0) {
            return 0;
        }
        return Math.min((long) Math.pow(2, retryTime), 64) * 1000;
    }

    private void clear() {
        mRetryTime = 0;
        mInfoMap.clearMemory();
        mUidsHandled.clear();
        mUidsLoading.clear();
        mUidsWaiting.clear();
        // Cancels the request in flight so that its callbacks cannot refill the cleared state
        // after logout.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    protected void clearMemory(float scale) {
        // For example, a scale of 0.25 trims the cache toward 2500 of its 10000 entries.
        mInfoMap.trimToSize((long) (mInfoMap.getMaxSize() * scale));
    }

    @Override
    public void handleNotify(int code, MQTTEvent event) {
        // Notifications with any other code are ignored.
        if (code == 1001012) {
            Gson gson = new Gson();
            // The JSON message is wrapped as a one-user reply so it goes through handleIntimacy.
            // That call may first fire onUserIntimacyInfoChanged, and then onUserIntimacyLevelUp
            // follows with the single entry.
            MoLiaoMQTTIntimacyLevelUpNotify notify = gson.fromJson(event.getMessage(), MoLiaoMQTTIntimacyLevelUpNotify.class);
            IntimacyBean.UserBean user = new IntimacyBean.UserBean();
            user.setUserId(notify.getData().getUserId());
            user.setIntimacy(notify.getData().getIntimacy());
            IntimacyBean bean = new IntimacyBean();
            bean.setUsers(new IntimacyBean.UserBean[]{user});
            List<TUserIntimacyInfo> infos = handleIntimacy(bean);
            if (mListener != null) {
                mListener.onUserIntimacyLevelUp(this, infos.get(0));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clear();
    }

    public interface Listener {
        void onUserIntimacyInfoChanged(UserIntimacyInfoMemoryCacheManager mgr, List<TUserIntimacyInfo> infos);
        void onUserIntimacyLevelUp(UserIntimacyInfoMemoryCacheManager mgr, TUserIntimacyInfo info);
    }
}
