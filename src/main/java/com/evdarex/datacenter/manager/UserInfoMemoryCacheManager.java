/*
 * Keeps up to 10000 users in an in-memory LRU map keyed by user id, and fills gaps in it in the
 * background. getUserInfosNullable answers at once from the map, with null in place of each user
 * not cached. It then asks local storage for those users, and the server for any that are still
 * missing. Users that arrive on the main thread go through putUserInfos, which stores them and
 * passes the batch to the listener. init must run before change and logout events from the two
 * repositories' event buses reach this object. Logout empties the map and cancels pending loads.
 */
package com.evdarex.datacenter.manager;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.LruCache;
import com.evdarex.datacenter.base.MemoryCleanable;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoMemoryCacheManager extends MemoryCleanable {

    private static final String TAG = UserInfoMemoryCacheManager.class.getSimpleName();

    private static UserInfoMemoryCacheManager sInstance;

    private final LruCache<Long, TUser> mUserMap = new LruCache<>(10000);
    /**
     * Holds every load subscription so logout can cancel them together. The field is not final
     * because a disposed CompositeDisposable also disposes anything added to it later, so onLogout
     * has to swap in a fresh one.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private Listener mListener;

    private UserInfoMemoryCacheManager() {
        super(Utils.getApp());
    }

    /**
     * Registers this object for UserInfoChangedEvent and LogoutEvent. Until it is called, server
     * results never reach the map and logout does not clear it.
     */
    public void init() {
        UserRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static UserInfoMemoryCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoMemoryCacheManager();
        }
        return sInstance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 从缓存中获取userId对应的数据，如果没有则置空
     * 异步从本地拉取数据，本地没有的话从服务器拉取
     */
    public List<TUser> getUserInfosNullable(List<Long> userIds) {
        // The result has one slot per requested id, in request order and including duplicates, so
        // callers can match users to ids by index.
        List<TUser> res = new ArrayList<>();
        List<Long> userIdsNeedLoad = new ArrayList<>();
        for (Long userId : userIds) {
            TUser user = mUserMap.get(userId);
            // A cache miss keeps its null slot in the result and is also queued for the background
            // load.
            if (user == null) {
                userIdsNeedLoad.add(userId);
            }
            res.add(user);
        }
        if (!userIdsNeedLoad.isEmpty()) {
            Disposable disposable = UserRepository.getInstance()
                    .getUserInfosNullableFromLocal(userIdsNeedLoad)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userInfos -> {
                        List<Long> userIdsFromInterface = new ArrayList<>();
                        List<TUser> userInfosFromLocal = new ArrayList<>();
                        // The loop relies on the local result being aligned with userIdsNeedLoad,
                        // with null where no local row exists. For example, needLoad [5, 9] and
                        // local [u5, null] cache u5 and send only id 9 to the server.
                        for (int i = 0, size = userInfos.size(); i < size; i++) {
                            TUser userInfo = userInfos.get(i);
                            if (userInfo == null) {
                                userIdsFromInterface.add(userIdsNeedLoad.get(i));
                            } else {
                                userInfosFromLocal.add(userInfo);
                            }
                        }
                        // Runs before the server request, so users found locally are cached and
                        // reported without waiting for the network.
                        putUserInfos(userInfosFromLocal);
                        if (!userIdsFromInterface.isEmpty()) {
                            // The server's users are stored locally, and the UserInfoChangedEvent
                            // that storing posts brings them into the cache (onUserInfoChanged).
                            Disposable disposable1 = UserRepository.getInstance()
                                    .getUserInfosNullableFromServer(userIdsFromInterface)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Functions.emptyConsumer(), t -> {
                                        Log.e(TAG, "getUserInfosNullableFromServer exception", t);
                                    });
                            // The success value is ignored. Failures are only logged, and those
                            // ids stay uncached until a later call asks for them again.
                            mDisposable.add(disposable1);
                        }
                    }, t -> Log.e(TAG, "getUserInfosNullableFromLocal exception", t));
            mDisposable.add(disposable);
        }
        // Returned before any load completes. Callers learn about users loaded later through
        // Listener.onUserInfoChanged.
        return res;
    }

    /**
     * Overwrites any cached entry with the same id. The listener gets one call per non-empty
     * batch, with the same list that was passed in.
     */
    private void putUserInfos(List<TUser> userInfos) {
        if (userInfos.isEmpty()) {
            return;
        }
        for (TUser userInfo : userInfos) {
            mUserMap.put(userInfo.getUserId(), userInfo);
        }
        if (mListener != null) {
            mListener.onUserInfoChanged(this, userInfos);
        }
    }

    @Override
    protected void clearMemory(float scale) {
        // Trims relative to the fixed capacity. For example, a scale of 0.5 gives a target of 5000
        // entries.
        mUserMap.trimToSize((long) (mUserMap.getMaxSize() * scale));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        putUserInfos(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // The map is emptied first, then every pending subscription is cancelled, so a load
        // already in flight cannot refill the map after logout.
        mUserMap.clearMemory();
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    public interface Listener {
        /**
         * 用户信息有改变时回调
         */
        void onUserInfoChanged(UserInfoMemoryCacheManager mgr, List<TUser> userInfos);
    }
}
