/*
 * Keeps users' extended info in an LruCache keyed by user id, filled lazily and shrinkable through
 * MemoryCleanable. A batch lookup returns a list aligned with the requested ids, with null
 * wherever the cache has no entry. It then loads the missing ids from the local store in the
 * background and asks the server for those still missing. Local hits and
 * UserExtendInfoChangedEvent data are stored by putUserInfos, which reports them to the listener;
 * server results are not used directly. init registers for events, and logout clears the cache and
 * cancels pending loads.
 */
package com.evdarex.datacenter.manager;

import android.annotation.SuppressLint;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.LruCache;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息存储
 */

public class UserExtendInfoMemoryCacheManager extends MemoryCleanable {
    private final static String TAG = UserExtendInfoMemoryCacheManager.class.getSimpleName();
    private static UserExtendInfoMemoryCacheManager sInstance = null;

    private final LruCache<Long, TUserExtendInfo> mUserMap;
    private Listener mListener;
    private CompositeDisposable mDisposable;

    private UserExtendInfoMemoryCacheManager() {
        super(Utils.getApp());
        mUserMap = new LruCache<>(10000L);
        mDisposable = new CompositeDisposable();
    }

    public void init() {
        UserRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserExtendInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserExtendInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @SuppressLint("CheckResult")
    public List<TUserExtendInfo> getUserExtendInfosNullable(List<Long> userIds) {
        // An empty request returns the shared immutable empty list and starts no load.
        if (userIds.isEmpty()) {
            return Collections.emptyList();
        }
        List<TUserExtendInfo> userInfos = new ArrayList<>();
        List<Long> unFoundUserIds = new ArrayList<>();
        for (Long userId : userIds) {
            TUserExtendInfo info = mUserMap.get(userId);
            if (info == null) {
                unFoundUserIds.add(userId);
            }
            // Null entries are added too, so index i of the result always matches userIds[i].
            userInfos.add(info);
        }
        if (!unFoundUserIds.isEmpty()) {
            mDisposable.add(UserRepository.getInstance()
                    .getUserExtendInfosNullableFromLocal(unFoundUserIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(infos -> {
                        //获取数据库信息成功
                        List<Long> dbUnFoundUserIds = new ArrayList<>();
                        List<TUserExtendInfo> dbInfos = new ArrayList<>();
                        // Assumes the local result has one entry per requested id, in the same
                        // order: for requested [7, 9] and result [info7, null], only 9 goes to the
                        // server.
                        for (int i = 0, size = infos.size(); i < size; i++) {
                            TUserExtendInfo info = infos.get(i);
                            if (info == null) {
                                dbUnFoundUserIds.add(unFoundUserIds.get(i));
                            } else {
                                dbInfos.add(info);
                            }
                        }
                        //存储本地找到的信息
                        putUserInfos(dbInfos);

                        //本地没找到的，去服务器加载
                        if (!dbUnFoundUserIds.isEmpty()) {
                            // Ids missing locally go to the server in one batch, and its result is
                            // discarded here.
                            mDisposable.add(UserRepository.getInstance()
                                    .getUserExtendInfosNullableFromServer(dbUnFoundUserIds)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "getUserExtendInfosNullableFromServer exception", t)));

                        }
                    }, t -> Log.e(TAG, "getUserExtendInfosNullableFromServer exception", t)));
        }
        return userInfos;
    }

    private void putUserInfos(List<TUserExtendInfo> infos) {
        // Empty batches return early so the listener is not called with nothing.
        if (infos.isEmpty()) {
            return;
        }
        for (TUserExtendInfo info : infos) {
            // Entries are keyed by their own user id, so a later duplicate replaces an earlier
            // one.
            mUserMap.put(info.getUserId(), info);
        }
        if (mListener != null) {
            mListener.onUserExtendInfoChanged(this, infos);
        }
    }

    @Override
    protected void clearMemory(float percent) {
        // Trims to the given fraction of the maximum size, the same scheme as the dress cache.
        mUserMap.trimToSize((long) (mUserMap.getMaxSize() * percent));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event) {
        putUserInfos(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mUserMap.clearMemory();
        mDisposable.dispose();
        // A fresh container is needed because the disposed one would dispose any load added after
        // logout.
        mDisposable = new CompositeDisposable();
    }

    public interface Listener {
        void onUserExtendInfoChanged(UserExtendInfoMemoryCacheManager manager, List<TUserExtendInfo> infos);
    }

}
