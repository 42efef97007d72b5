/*
 * Caches each user's online state in memory for five minutes, and loads missing, stale or
 * refresh-requested ids from the server. Requested ids join a FIFO wait queue. Only one batch of
 * at most 100 ids is requested at a time, with a longer wait before the next try after each
 * failure. mUidsHandled marks ids that are queued or in flight, so repeated queries do not queue
 * them twice. A successful reply updates the cache, and the listener receives only the users whose
 * online state is new or has flipped. init registers the logout subscriber, and logout resets all
 * state.
 */
package com.evdarex.datacenter.manager;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.LruCache;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.base.online.common.Api;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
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
 * 用户在线信息内存缓存管理器
 */
public class UserOnlineInfoMemoryCacheManager extends MemoryCleanable {

    private static final long MAX_COUNT_PER_REQUEST = 100;//每次请求的最大用户数
    /**
     * 5 * 60 * 1000 = 300000 ms. An older entry counts as missing and is refetched.
     */
    private static final long TIMEOUT = 5 * 60 * 1000;//超时时间5分钟

    private static UserOnlineInfoMemoryCacheManager sInstance;
    private Disposable mDisposable;
    private Listener mListener;
    private int mRetryTime = 0;
    private final LruCache<Long, TUserOnlineInfo> mInfoMap = new LruCache<>(10000, false);
    /**
     * An id stays in this set from queueing until its batch succeeds. On failure it remains,
     * because the id goes back to the waiting queue.
     */
    private final Set<Long> mUidsHandled = new HashSet<>();
    private final List<Long> mUidsLoading = new LinkedList<>();
    private final Queue<Long> mUidsWaiting = new LinkedList<>();

    private UserOnlineInfoMemoryCacheManager() {
        super(Utils.getApp());
    }

    public void init() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserOnlineInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserOnlineInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * {@link com.evdarex.datacenter.http.modules.base.online.common.Api#getState(List)}
     */
    public List<TUserOnlineInfo> getUserOnlineInfosNullable(Set<Long> uids, boolean autoRefresh) {
        if (uids.isEmpty()) {
            return Collections.emptyList();
        }
        List<TUserOnlineInfo> res = new ArrayList<>(uids.size());
        long currentTime = System.currentTimeMillis();
        List<Long> uidsFetch = new ArrayList<>();
        for (Long uid : uids) {
            TUserOnlineInfo info = mInfoMap.get(uid);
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

    private void addUidsWaiting(List<Long> uids) {
        mUidsWaiting.addAll(uids);
        mUidsHandled.addAll(uids);
        checkLoad();
    }

    private void checkLoad() {
        // A new batch starts only when none is in flight, so requests are sent one at a time.
        if (mUidsLoading.isEmpty() && !mUidsWaiting.isEmpty()) {
            load();
        }
    }

    private void load() {
        // Takes up to 100 ids from the head. For example, 230 waiting ids go out as 100, 100 and
        // then 30, each after the previous success.
        for (int i = 0; i < MAX_COUNT_PER_REQUEST && !mUidsWaiting.isEmpty(); i++) {
            mUidsLoading.add(mUidsWaiting.remove());
        }
        mDisposable = Single
                .timer(getDelayTime(mRetryTime), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((time)->Api.getState(mUidsLoading))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()-> {
                    // This runs after the subscriber's callbacks, by which time checkLoad may
                    // already have stored the next batch's live disposable. The isDisposed check
                    // clears only a subscription that has ended and leaves a new one in place.
                    if (mDisposable != null && mDisposable.isDisposed()) {
                        mDisposable = null;
                    }
                })
                .subscribe((bean)->{
                    for (Long uid : mUidsLoading) {
                        mUidsHandled.remove(uid);
                    }
                    mUidsLoading.clear();
                    // An empty reply leaves the cache untouched, but still resets the retry count
                    // and moves on to the next batch.
                    if (bean.getOnlines().length > 0) {
                        long time = System.currentTimeMillis();
                        List<TUserOnlineInfo> infoUpdate = new LinkedList<>();
                        for (StateBean.OnlineBean online : bean.getOnlines()) {
                            TUserOnlineInfo info = new TUserOnlineInfo();
                            info.setUserId(online.getUserId());
                            info.setTime(time);
                            // A user counts as online only when the entry's code is 0 and its
                            // online flag is true. Any nonzero code is cached as offline.
                            info.setOnline(online.getCode() == 0 && online.getOnline());

                            TUserOnlineInfo old = mInfoMap.get(online.getUserId());
                            // Only new users or users whose state flipped are reported. Entries
                            // with an unchanged state still get a new timestamp.
                            if (old == null || old.isOnline() != info.isOnline()) {
                                infoUpdate.add(info);
                            }
                            mInfoMap.put(online.getUserId(), info);
                        }
                        if (!infoUpdate.isEmpty()) {
                            if (mListener != null) {
                                mListener.onUserOnlineInfoChanged(this, infoUpdate);
                            }
                        }
                    }

                    mRetryTime = 0;
                    checkLoad();
                }, (e)->{
                    e.printStackTrace();
                    // A failed batch goes to the back of the queue and keeps its ids marked as
                    // handled. The higher retry count delays the next request.
                    mUidsWaiting.addAll(mUidsLoading);
                    mUidsLoading.clear();
                    mRetryTime++;
                    checkLoad();
                });
    }

    private long getDelayTime(int retryTime) {
        if (retryTime == 0) {
            return 0;
        }
        // The delay is 2^retryTime seconds, capped at 64 seconds: retry 1 gives 2000 ms, retry 4
        // gives 16000 ms, and retry 6 or more gives 64000 ms.
        return Math.min((long) Math.pow(2, retryTime), 64) * 1000;
    }

    private void clear() {
        mRetryTime = 0;
        mInfoMap.clearMemory();
        mUidsHandled.clear();
        mUidsLoading.clear();
        mUidsWaiting.clear();
        // Cancels the request in flight so that no callback can repopulate the cleared state after
        // logout.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    protected void clearMemory(float scale) {
        mInfoMap.trimToSize((long) (mInfoMap.getMaxSize() * scale));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clear();
    }

    public interface Listener {
        void onUserOnlineInfoChanged(UserOnlineInfoMemoryCacheManager mgr, List<TUserOnlineInfo> infos);
    }
}
