/*
 * Keeps users' dress items in memory, keyed by user id and then by dress type, in an LruCache that
 * MemoryCleanable can shrink. A lookup returns whatever is cached right now. On a miss it returns
 * an empty list and starts an async read from the local store, falling back to a server request
 * when nothing is stored locally. Cached data enters only through putDressInfos, either from the
 * local read or from a UserDressInfoChangedEvent, and each store is reported to the listener. init
 * must be called for the change and logout events to arrive; logout empties the cache and cancels
 * pending loads.
 */
package com.evdarex.datacenter.manager;

import android.annotation.SuppressLint;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.LruCache;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserDressInfoChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户装扮信息存储
 */

public class UserDressInfoMemoryCacheManager extends MemoryCleanable {
    private final static String TAG = UserDressInfoMemoryCacheManager.class.getSimpleName();
    private static UserDressInfoMemoryCacheManager sInstance = null;

    /**
     * The outer key is the user id and the inner map's key is the dress type; a key that maps to
     * an empty list still counts as cached.
     */
    private final LruCache<Long, Map<Integer, List<UserDressInfoBean>>> mDressMap;
    private Listener mListener;
    /**
     * Holds pending loads. It is replaced on logout because a disposed CompositeDisposable
     * disposes anything added to it later.
     */
    private CompositeDisposable mDisposable;

    private UserDressInfoMemoryCacheManager() {
        super(Utils.getApp());
        mDressMap = new LruCache<>(10000L);
        mDisposable = new CompositeDisposable();
    }

    public void init() {
        UserRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserDressInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserDressInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @SuppressLint("CheckResult")
    public List<UserDressInfoBean> getByUserIdAndDressType(long userId, int dressType) {
        List<UserDressInfoBean> list = new ArrayList<>();
        Map<Integer, List<UserDressInfoBean>> map = mDressMap.get(userId);
        if (map == null || !map.containsKey(dressType)) {//存储为空，则先去读本地，读不到再去读服务器
            // The caller gets an empty list now; the listener is told about the data when it
            // arrives.
            mDisposable.add(UserRepository.getInstance()
                    .getUserDressInfosByTypeFromLocal(userId, dressType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(optional -> {
                        if (optional.isPresent()) {
                            putDressInfos(userId, dressType, optional.get());
                        } else {
                            // The server result is not used here, and this read does not fill the
                            // cache itself.
                            mDisposable.add(UserRepository.getInstance()
                                    .getUserDressInfosByTypeFromServer(userId, dressType)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Functions.emptyConsumer(),
                                            t -> Log.e(TAG, "getUserDressInfosByTypeFromServer exception", t)));
                        }
                    }, t -> Log.e(TAG, "getUserDressInfosByTypeFromLocal exception", t)));
        } else {
            List<UserDressInfoBean> dressInfos = map.get(dressType);
            if (!dressInfos.isEmpty()) {
                long currentTime = CommonRepository.getInstance().getServerTime();
                boolean isExpiredItemExist = false;
                // Walks backwards so remove(i) never shifts an unvisited item, and inserts at
                // index 0 to keep the original order: [A, B expired, C] leaves the cache as [A, C]
                // and returns [A, C].
                for (int i = dressInfos.size() - 1; i >= 0; i--) {
                    UserDressInfoBean bean = dressInfos.get(i);
                    //去除已经过期的装扮（结束时间为-1表示永久）
                    if (bean.getEndTime() != -1L && bean.getEndTime() <= currentTime) {
                        isExpiredItemExist = true;
                        // Expired items are removed from the cached list itself, not just from the
                        // returned copy.
                        dressInfos.remove(i);
                    } else {
                        //在开头插入
                        list.add(0, bean);
                    }
                }
                //有过期才做通知
                if (isExpiredItemExist) {
                    // The listener gets the new copy, not the cached list.
                    notifyCacheChanged(userId, dressType, list);
                }
            }
        }
        return list;
    }

    private void putDressInfos(long userId, int dressType, List<UserDressInfoBean> dressInfos) {
        Map<Integer, List<UserDressInfoBean>> map = mDressMap.get(userId);
        if (map == null) {
            map = new HashMap<>();
            mDressMap.put(userId, map);
        }
        map.put(dressType, dressInfos);
        notifyCacheChanged(userId, dressType, dressInfos);
    }

    private void notifyCacheChanged(long userId, int dressType, List<UserDressInfoBean> dressInfos) {
        if (mListener != null) {
            mListener.onUserDressInfoChanged(this, userId, dressType, dressInfos);
        }
    }

    @Override
    protected void clearMemory(float percent) {
        // For example, a percent of 0.5 with a maximum size of 10000 trims the cache to 5000.
        mDressMap.trimToSize((long) (mDressMap.getMaxSize() * percent));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDressInfoChanged(UserDressInfoChangedEvent event) {
        putDressInfos(event.getUserId(), event.getDressType(), event.getDresseInfos());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mDressMap.clearMemory();
        // Cancels loads started before logout so their results no longer reach the cache.
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    public interface Listener {
        void onUserDressInfoChanged(UserDressInfoMemoryCacheManager manager, long userId, int dressType, List<UserDressInfoBean> dressInfo);
    }

}
