/*
 * Serves as the single access point for user data, choosing between local stores reached through
 * the proxies, in-memory cache managers and HTTP Api calls, and returning most results as RxJava
 * Singles. Most lookups come in three forms: FromLocal reads a proxy, FromServer calls an Api and
 * converts its beans, and PreferLocal reads locally and then asks the server only for what was
 * missing, writing the answers back into the same positions. Dress, gift-wall and level results
 * are joined with configuration fetched from other repositories, which turns raw ids and
 * experience numbers into display beans. The singleton constructor sets a listener on each of the
 * five cache managers and subscribes to the three proxies' event buses, so cache and proxy changes
 * are re-posted as events on this repository's own bus.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserDressInfo;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserDressInfoChangedEvent;
import com.evdarex.datacenter.event.UserDressInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyLevelUpEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.Api;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.FeedbackBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportUserBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserActiveBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNearbyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendV2Bean;
import com.evdarex.datacenter.manager.UserDressInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserExtendInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserIntimacyInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.UserOnlineInfoMemoryCacheManager;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;
import com.evdarex.datacenter.proxy.UserDressInfoProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.UserGiftWallInfoBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Lazily created process-wide singleton; because the constructor is private, getInstance is the
 * only way to obtain it.
 */
public class UserRepository extends BaseRepository {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance rather than a partly built one.
     */
    private static volatile UserRepository sInstance;
    private UserRepository(){
        // 用户信息内存缓存变化转发
        UserInfoMemoryCacheManager.getInstance().setListener((manager, users) -> getEventBus().post(new UserInfoMemoryCacheChangedEvent(users)));
        // 用户扩展信息内存缓存变化转发
        UserExtendInfoMemoryCacheManager.getInstance().setListener((manager, extendInfos) -> getEventBus().post(new UserExtendInfoMemoryCacheChangedEvent(extendInfos)));
        // 用户在线信息内存缓存变化转发
        UserOnlineInfoMemoryCacheManager.getInstance().setListener((manager, onlineInfos) -> getEventBus().post(new UserOnlineInfoMemoryCacheChangedEvent(onlineInfos)));
        // 用户亲密信息内存缓存变化转发
        UserIntimacyInfoMemoryCacheManager.getInstance().setListener(new UserIntimacyInfoMemoryCacheManager.Listener() {
            // This listener has two callbacks, so it is written as an anonymous class: ordinary
            // data changes and level-ups are forwarded as two separate event types.
            @Override
            public void onUserIntimacyInfoChanged(UserIntimacyInfoMemoryCacheManager manager, List<TUserIntimacyInfo> infos) {
                getEventBus().post(new UserIntimacyInfoMemoryCacheChangedEvent(infos));
            }

            @Override
            public void onUserIntimacyLevelUp(UserIntimacyInfoMemoryCacheManager manager, TUserIntimacyInfo info) {
                getEventBus().post(new UserIntimacyLevelUpEvent(info));
            }
        });
        // 用户装饰信息内存缓存变化转发
        UserDressInfoMemoryCacheManager.getInstance().setListener((manager, userId, dressType, dressInfos)
                -> getEventBus().post(new UserDressInfoMemoryCacheChangedEvent(userId, dressType, dressInfos)));
        // 代理相关逻辑
        UserInfoProxy.getInstance().getEventBus().register(this);
        UserExtendInfoProxy.getInstance().getEventBus().register(this);
        UserDressInfoProxy.getInstance().getEventBus().register(this);
    }
    /**
     * Double-checked locking: the outer null test keeps later calls free of the lock, and the
     * second test inside the lock stops two threads that both saw null from each building an
     * instance. The five cache managers are initialised inside the same guarded block, so init
     * runs only on the call that creates the singleton.
     */
    public static UserRepository getInstance(){
        if (sInstance == null) {
            synchronized (UserRepository.class) {
                if (sInstance == null) {
                    sInstance = new UserRepository();
                    UserInfoMemoryCacheManager.getInstance().init();
                    UserExtendInfoMemoryCacheManager.getInstance().init();
                    UserDressInfoMemoryCacheManager.getInstance().init();
                    UserOnlineInfoMemoryCacheManager.getInstance().init();
                    UserIntimacyInfoMemoryCacheManager.getInstance().init();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns whatever the proxy reports; an empty Optional is what getUserInfoPreferLocal treats
     * as a local miss.
     */
    public Single<Optional<TUser>> getUserInfoFromLocal(long userId){
        return UserInfoProxy.getInstance().getByUserId(userId);
    }
    /**
     * Uses the batch endpoint with a single id and reads only the first entry of the response. A
     * per-user code of 1 becomes a "user does not exist" ApiException, any other non-zero code
     * becomes a generic failure, both raised with code 1, and only code 0 is converted to a TUser.
     */
    public Single<TUser> getUserInfoFromServer(long userId){
        return Api.userInfo(Collections.singletonList(userId))
                .map(r -> {
                    UsersInfoBean.UserInfoBean userInfo = r.getUsers()[0];
                    if (userInfo.getCode() == 1){
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_user_not_exist));
                    }
                    if (userInfo.getCode() != 0){
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
                    }
                    return userInfo.toUser();
                });
    }
    /**
     * Goes to the server only when the local Optional is empty; an error from the local read is
     * not caught here, so it fails the Single rather than triggering the fallback.
     */
    public Single<TUser> getUserInfoPreferLocal(long userId){
        return getUserInfoFromLocal(userId)
                .flatMap(r -> {
                    if (r.isPresent()){
                        return Single.just(r.get());
                    }
                    return getUserInfoFromServer(userId);
                });
    }
    /**
     * Fails with an ApiException when any position came back null, so a successful result never
     * has holes; getUserInfosNullableFromLocal is the variant that lets missing users through.
     */
    public Single<List<TUser>> getUserInfosFromLocal(List<Long> userIds){
        return UserInfoProxy.getInstance().getByUserIds(userIds)
                .map(r -> {
                    if (r.contains(null)){
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
                    }
                    return r;
                });
    }
    /**
     * Keys each successful (code 0) entry by its user id and then rebuilds the list in the order
     * of userIds, so the order of the response does not matter. Any id without a successful entry
     * makes the size check fail. Example: ids [5, 7, 9] with 7 returning code 1 give [u5, u9]; 2
     * is not 3, so the whole call errors. Duplicate ids still pass: [5, 5] gives u5 twice.
     */
    public Single<List<TUser>> getUserInfosFromServer(List<Long> userIds){
        return Api.userInfo(userIds)
                .map(r -> {
                    Map<Long, TUser> uidToUserMap = new HashMap<>();
                    for (UsersInfoBean.UserInfoBean userInfo : r.getUsers()){
                        if (userInfo.getCode() == 0){
                            TUser user = userInfo.toUser();
                            uidToUserMap.put(user.getUserId(), user);
                        }
                    }
                    List<TUser> users = new ArrayList<>(uidToUserMap.size());
                    for (Long uid : userIds){
                        TUser user = uidToUserMap.get(uid);
                        if (user != null){
                            users.add(user);
                        }
                    }
                    if (users.size() != userIds.size()){
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
                    }
                    return users;
                });
    }
    /**
     * Assumes the proxy list is aligned with userIds, holding null wherever a user is not stored
     * locally. The missing ids and their indices are collected, fetched in one server call and
     * written back into those slots of the local list, which is returned after being changed in
     * place. Example: ids [1, 2, 3] with local [u1, null, u3] lead to request [2] with index [1],
     * and server answer [u2] gives [u1, u2, u3].
     */
    public Single<List<TUser>> getUserInfosPreferLocal(List<Long> userIds){
        return UserInfoProxy.getInstance().getByUserIds(userIds)
                .flatMap(oldUserInfos -> {
                    // An empty local list means nothing was read locally; without this branch,
                    // oldUserInfos.get(i) below would throw for a non-empty id list.
                    if (oldUserInfos.size() == 0){
                        return getUserInfosFromServer(userIds);
                    }
                    List<Long> newUserIds = new ArrayList<>();
                    List<Integer> newUserIdIndices = new ArrayList<>();
                    for (int i = 0, size = userIds.size(); i < size; ++i){
                        if (oldUserInfos.get(i) == null){
                            newUserIds.add(userIds.get(i));
                            newUserIdIndices.add(i);
                        }
                    }
                    // Everything was found locally, so no network request is made.
                    if (newUserIds.size() == 0){
                        return Single.just(oldUserInfos);
                    }
                    return getUserInfosFromServer(newUserIds)
                            .map(newUserInfos -> {
                                // Slot i of the server result belongs to newUserIds.get(i) because
                                // getUserInfosFromServer keeps request order, which is why
                                // newUserIdIndices.get(i) is the right position to fill.
                                for (int i = 0, size = newUserInfos.size(); i < size; ++i){
                                    TUser newUserInfo = newUserInfos.get(i);
                                    if (newUserInfo != null){
                                        oldUserInfos.set(newUserIdIndices.get(i), newUserInfo);
                                    }
                                }
                                return oldUserInfos;
                            });
                });
    }
    /**
     * Synchronous: reads only the in-memory cache manager and returns at once, without a Single or
     * any disk or network access.
     */
    public List<TUser> getUserInfosNullable(List<Long> userIds){
        return UserInfoMemoryCacheManager.getInstance().getUserInfosNullable(userIds);
    }
    /**
     * Unlike getUserInfosFromLocal, null entries for users not stored locally are passed through
     * unchanged.
     */
    public Single<List<TUser>> getUserInfosNullableFromLocal(List<Long> userIds){
        return UserInfoProxy.getInstance().getByUserIds(userIds);
    }
    /**
     * Uses the same id-keyed reordering as getUserInfosFromServer, but every requested id gets a
     * slot, holding null when the server gave no code-0 entry for it. A successful result
     * therefore has exactly userIds.size() elements and does not fail over a missing user.
     * Example: ids [5, 7] with 7 failing give [u5, null].
     */
    public Single<List<TUser>> getUserInfosNullableFromServer(List<Long> userIds){
        return Api.userInfo(userIds)
                .map(r -> {
                    Map<Long, TUser> useridToUserMap = new HashMap<>();
                    for (UsersInfoBean.UserInfoBean userInfo : r.getUsers()){
                        if (userInfo.getCode() == 0){
                            TUser user = userInfo.toUser();
                            useridToUserMap.put(user.getUserId(), user);
                        }
                    }
                    List<TUser> users = new ArrayList<>(userIds.size());
                    for (Long userid : userIds){
                        users.add(useridToUserMap.get(userid));
                    }
                    return users;
                });
    }
    /**
     * Same local-then-server merge as getUserInfosPreferLocal. When the local list is non-empty,
     * the missing ids are fetched through the nullable server variant, so an id the server also
     * lacks stays null in its slot instead of failing the call.
     */
    public Single<List<TUser>> getUserInfosNullablePreferLocal(List<Long> userIds){
        return getUserInfosNullableFromLocal(userIds)
                .flatMap(oldUserInfos -> {
                    if (oldUserInfos.size() == 0){
                        return getUserInfosFromServer(userIds);
                    }
                    List<Long> newUserIds = new ArrayList<>();
                    List<Integer> newUserIdIndices = new ArrayList<>();
                    for (int i = 0, size = userIds.size(); i < size; ++i){
                        if (oldUserInfos.get(i) == null){
                            newUserIds.add(userIds.get(i));
                            newUserIdIndices.add(i);
                        }
                    }
                    if (newUserIds.size() == 0){
                        return Single.just(oldUserInfos);
                    }
                    return getUserInfosNullableFromServer(newUserIds)
                            .map(newUserInfos -> {
                                for (int i = 0, size = newUserInfos.size(); i < size; ++i){
                                    TUser newUserInfo = newUserInfos.get(i);
                                    if (newUserInfo != null){
                                        oldUserInfos.set(newUserIdIndices.get(i), newUserInfo);
                                    }
                                }
                                return oldUserInfos;
                            });
                });
    }

    /**
     * Synchronous read of the extend-info memory cache, like getUserInfosNullable.
     */
    public List<TUserExtendInfo> getUserExtendInfosNullable(List<Long> userIds){
        return UserExtendInfoMemoryCacheManager.getInstance().getUserExtendInfosNullable(userIds);
    }
    /**
     * An empty id list returns an empty list at once without querying the proxy.
     */
    public Single<List<TUserExtendInfo>> getUserExtendInfosNullableFromLocal(List<Long> userIds){
        if (userIds.isEmpty()){
            return Single.just(Collections.emptyList());
        }
        return UserExtendInfoProxy.getInstance().getByUserIds(userIds);
    }
    /**
     * Calls the extend endpoint, fully qualified because the imported Api name already refers to
     * the base-info class. Each returned user is mapped by id, and the result has one slot per
     * requested id in request order, null where the server returned nothing for that id. An empty
     * id list skips the request entirely.
     */
    public Single<List<TUserExtendInfo>> getUserExtendInfosNullableFromServer(List<Long> userIds){
        if (userIds.isEmpty()){
            return Single.just(Collections.emptyList());
        }
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api
                .extend(userIds)
                .map(r -> {
                    // No per-user code check here, unlike the base-info path: every returned entry
                    // is kept, and if an id appears twice the later entry replaces the earlier one
                    // in the map.
                    Map<Long, TUserExtendInfo> userIdToExtendInfoMap = new HashMap<>();
                    for (ExtendBean.UserBean user : r.getUsers()){
                        userIdToExtendInfoMap.put(user.getUserId(), user.toExtendInfo());
                    }
                    List<TUserExtendInfo> extendInfos = new ArrayList<>(userIds.size());
                    for (Long userId : userIds){
                        extendInfos.add(userIdToExtendInfoMap.get(userId));
                    }
                    return extendInfos;
                });
    }
    /**
     * Same merge as the user-info variants: req collects the ids missing locally and reqIndex
     * their positions in userIds. Example: ids [4, 8] with cache [null, e8] lead to req [4] and
     * reqIndex [0]; server answer [e4] gives [e4, e8]. A null from the server leaves its slot
     * null.
     */
    public Single<List<TUserExtendInfo>> getUserExtendInfosNullablePreferLocal(List<Long> userIds){
        if (userIds.isEmpty()){
            return Single.just(Collections.emptyList());
        }
        return getUserExtendInfosNullableFromLocal(userIds)
                .flatMap(cacheResult -> {
                    // Guards the indexing below: an empty local list sends the whole id list to
                    // the server instead of calling cacheResult.get(i).
                    if (cacheResult.size() == 0){
                        return getUserExtendInfosNullableFromServer(userIds);
                    }
                    List<Long> req = new ArrayList<>();
                    List<Integer> reqIndex = new ArrayList<>();
                    for (int i = 0, size = userIds.size(); i < size; ++i){
                        if (cacheResult.get(i) == null){
                            req.add(userIds.get(i));
                            reqIndex.add(i);
                        }
                    }
                    if (req.size() == 0){
                        return Single.just(cacheResult);
                    }
                    return getUserExtendInfosNullableFromServer(req)
                            .map(reqResult -> {
                                for (int i = 0, size = reqResult.size(); i < size; ++i){
                                    TUserExtendInfo userExtendInfo = reqResult.get(i);
                                    if (userExtendInfo != null){
                                        cacheResult.set(reqIndex.get(i), userExtendInfo);
                                    }
                                }
                                return cacheResult;
                            });
                });
    }

    /**
     * Synchronous memory-cache read of one user's dresses of one type.
     */
    public List<UserDressInfoBean> getUserDressInfosByType(long userId, int dressType){
        return UserDressInfoMemoryCacheManager.getInstance().getByUserIdAndDressType(userId, dressType);
    }
    // 返回空的Optional代表本地缓存中没有相关的装饰信息
    public Single<Optional<List<UserDressInfoBean>>> getUserDressInfosByTypeFromLocal(long userId, int dressType){
        // Maps each stored dress id through the MoLiaoRepository dress config to a display bean
        // that carries its end time. A present Optional holding an empty list means the user has
        // no stored dresses of that type, which is different from the empty Optional of a cache
        // miss. Config is fetched only when there is something to convert, and dress ids missing
        // from the config are reported through CommonUtil.debugThrow and then skipped.
        return UserDressInfoProxy.getInstance().getByUserIdAndDressType(userId, dressType)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(dressInfosO -> {
                    if (!dressInfosO.isPresent()){
                        return Single.just(Optional.empty());
                    }
                    return MoLiaoRepository.getInstance()
                            .getConfigPreferLocal()
                            .map(configBean -> {
                                List<TUserDressInfo> dressInfos = dressInfosO.get();
                                List<UserDressInfoBean> result = new ArrayList<>(dressInfos.size());
                                for (TUserDressInfo dressInfo : dressInfos){
                                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dress = configBean.getDressById(dressInfo.getDressId());
                                    if (dress == null){
                                        CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                        continue;
                                    }
                                    result.add(new UserDressInfoBean(dress, dressInfo.getDressEndTime()));
                                }
                                return Optional.of(result);
                            });
                });
    }
    /**
     * Requests one user's dresses of the given type and returns an empty list, without loading
     * config, when the response has no users or the user has no dresses. Otherwise each item id is
     * resolved against the config, and ids the config lacks are reported and skipped. Because this
     * returns a plain list, "nothing found" and "no dresses" both come back empty here.
     */
    public Single<List<UserDressInfoBean>> getUserDressInfosByTypeFromServer(long userId, int dressType){
        return com.evdarex.datacenter.http.modules.base.user.dress.Api.info(Collections.singletonList(userId), dressType)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(r -> {
                    if (r.getUsers().isEmpty()){
                        return Single.just(Collections.emptyList());
                    }
                    InfoBean.UserBean user = r.getUsers().get(0);
                    List<InfoBean.UserBean.DressBean> dresses = user.getDresses();
                    if (dresses.isEmpty()){
                        return Single.just(Collections.emptyList());
                    }
                    return MoLiaoRepository.getInstance().getConfigPreferLocal()
                            .map(configBean -> {
                                List<UserDressInfoBean> result = new ArrayList<>(dresses.size());
                                for (InfoBean.UserBean.DressBean dress : dresses) {
                                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressBean = configBean.getDressById(dress.getItemId());
                                    if (dressBean == null){
                                        CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                        continue;
                                    }
                                    result.add(new UserDressInfoBean(dressBean, dress.getEndTime()));
                                }
                                return result;
                            });
                });
    }
    /**
     * Asks the server only on the empty Optional; a locally stored empty list is returned as it
     * is, with no request.
     */
    public Single<List<UserDressInfoBean>> getUserDressInfosByTypePreferLocal(long userId, int dressType){
        return getUserDressInfosByTypeFromLocal(userId, dressType)
                .flatMap(localResult -> {
                    if (localResult.isPresent()){
                        return Single.just(localResult.get());
                    }
                    return getUserDressInfosByTypeFromServer(userId, dressType);
                });
    }
    /**
     * Synchronous per-user cache reads; the outer list has one entry per id, in id order.
     */
    public List<List<UserDressInfoBean>> getMultiUserDressInfosByType(List<Long> userIds, int dressType){
        if (userIds.isEmpty()){
            return Collections.emptyList();
        }
        List<List<UserDressInfoBean>> result = new ArrayList<>(userIds.size());
        for (Long userId : userIds){
            result.add(UserDressInfoMemoryCacheManager.getInstance().getByUserIdAndDressType(userId, dressType));
        }
        return result;
    }
    /**
     * Starts one local lookup per id and zips them; Single.zip hands its zipper the values in the
     * order the sources were listed, so entry i belongs to userIds.get(i). Cache misses become
     * null entries, and an error from any one lookup fails the whole zip. The empty-list check
     * comes first because Single.zip over no sources does not produce an empty list.
     */
    public Single<List<List<UserDressInfoBean>>> getMultiUserDressInfosByTypeFromLocal(List<Long> userIds, int dressType){
        if (userIds.isEmpty()){
            return Single.just(Collections.emptyList());
        }
        List<Single<Optional<List<UserDressInfoBean>>>> singles = new ArrayList<>(userIds.size());
        for (Long uid : userIds) {
            singles.add(getUserDressInfosByTypeFromLocal(uid, dressType));
        }
        // The zipper receives an Object[], so each element is cast back; the unchecked cast holds
        // because every source in singles emits that type.
        return Single.zip(singles, os -> {
            List<List<UserDressInfoBean>> result = new ArrayList<>(os.length);
            for (Object o : os){
                @SuppressWarnings(value = "unchecked")
                Optional<List<UserDressInfoBean>> dressInfosO =
                        (Optional<List<UserDressInfoBean>>) o;
                if (dressInfosO.isPresent()){
                    result.add(dressInfosO.get());
                } else {
                    result.add(null);
                }
            }
            return result;
        });
    }
    /**
     * Makes one server request per id rather than a single batch, zipped back in id order; users
     * without dresses get empty lists, never null.
     */
    public Single<List<List<UserDressInfoBean>>> getMultiUserDressInfosByTypeFromServer(List<Long> userIds, int dressType){
        if (userIds.isEmpty()){
            return Single.just(Collections.emptyList());
        }
        List<Single<List<UserDressInfoBean>>> singles = new ArrayList<>(userIds.size());
        for (Long uid : userIds) {
            singles.add(getUserDressInfosByTypeFromServer(uid, dressType));
        }
        return Single.zip(singles, os -> {
            List<List<UserDressInfoBean>> result = new ArrayList<>(os.length);
            for (Object o : os){
                @SuppressWarnings(value = "unchecked")
                List<UserDressInfoBean> dressInfos = (List<UserDressInfoBean>) o;
                result.add(dressInfos);
            }
            return result;
        });
    }
    /**
     * For each id, uses the local entry when there is one and asks the server otherwise, so
     * requests are made only for the ids with nothing stored locally.
     */
    public Single<List<List<UserDressInfoBean>>> getMultiUserDressInfosByTypePreferLocal(List<Long> userIds, int dressType){
        if (userIds.isEmpty()){
            return Single.just(Collections.emptyList());
        }
        List<Single<List<UserDressInfoBean>>> singles = new ArrayList<>(userIds.size());
        for (Long uid : userIds) {
            singles.add(getUserDressInfosByTypePreferLocal(uid, dressType));
        }
        return Single.zip(singles, os -> {
            List<List<UserDressInfoBean>> result = new ArrayList<>(os.length);
            for (Object o : os){
                @SuppressWarnings(value = "unchecked")
                List<UserDressInfoBean> dressInfos = (List<UserDressInfoBean>) o;
                result.add(dressInfos);
            }
            return result;
        });
    }

    /**
     * Synchronous lookup delegated to the online-info cache manager; expect is passed through
     * unchanged and interpreted there.
     */
    public List<TUserOnlineInfo> getUserOnlineInfosNullable(Set<Long> userIds, boolean expect){
        return UserOnlineInfoMemoryCacheManager.getInstance().getUserOnlineInfosNullable(userIds, expect);
    }

    /**
     * Synchronous lookup in the intimacy cache manager; expect is passed through unchanged.
     */
    public List<TUserIntimacyInfo> getUserIntimacyInfosNullable(Set<Long> userIds, boolean expect){
        return UserIntimacyInfoMemoryCacheManager.getInstance().getUserIntimacyInfosNullable(userIds, expect);
    }
    /**
     * The server fetch is done by the intimacy cache manager itself, not through an Api call in
     * this repository.
     */
    public Single<List<TUserIntimacyInfo>> getUserIntimacyInfosFromServer(List<Long> userIds){
        return UserIntimacyInfoMemoryCacheManager.getInstance().getUserIntimacyInfosFromServer(userIds);
    }

    /**
     * Fetches VIP info and then copies it onto the locally stored user: if the user exists, its
     * vip field is set from the response, or cleared when the response Optional is empty, and the
     * user is written back through the proxy. Errors from the local read and from the write are
     * both swallowed by onErrorReturn, so only a failed VIP request fails the Single, and each
     * successful path emits the server's Optional o.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean>> getUserVipInfo(long userId){
        return com.evdarex.datacenter.http.modules.base.user.vip.Api
                .info(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(o -> UserInfoProxy.getInstance()
                        .getByUserId(userId)
                        .onErrorReturn(e -> Optional.empty())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(uO -> {
                            // A missing or unreadable local user is not an error; the VIP result
                            // is returned without touching storage.
                            if (!uO.isPresent()){
                                return Single.just(o);
                            }
                            TUser user = uO.get();
                            if (o.isPresent()){
                                user.setVip(o.get().getVip());
                            } else {
                                user.setVip(null);
                            }
                            // The outcome of the write is discarded; map replaces it with the VIP
                            // result.
                            return UserInfoProxy.getInstance()
                                    .addOrUpdateList(Collections.singletonList(user))
                                    .onErrorReturn(e -> true)
                                    .map(r -> o);
                        }));
    }
    /**
     * Passes straight through to the follow Api with no caching or user lookup.
     */
    public Single<FocusInfoBean> getFocusInfo(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focusInfo(userId);
    }

    /**
     * Fetches one page of fan ids and resolves them through getUserInfosPreferLocal, which errors
     * if any fan can be found neither locally nor on the server. An empty page returns an empty
     * list without a second lookup; pidx may be null and is passed through unchanged.
     */
    public Single<List<TUser>> getFansList(long userId, Long pidx, int prows) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.fans(userId, pidx, prows)
                .flatMap(r -> {
                    if (r.getFans().length > 0) {
                        return getUserInfosPreferLocal(Arrays.asList(r.getFans()));
                    } else {
                        return Single.just(new ArrayList<>());
                    }
                });
    }

    /**
     * Same flow as getFansList, for the users this user follows.
     */
    public Single<List<TUser>> getFocusesList(long userId, Long pidx, int prows) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focuses(userId, pidx, prows)
                .flatMap(r -> {
                    if (r.getFocuses().length > 0) {
                        return getUserInfosPreferLocal(Arrays.asList(r.getFocuses()));
                    } else {
                        return Single.just(new ArrayList<>());
                    }
                });
    }

    public Single<SearchBean> searchUser(String condition, int prows, int pidx, String type, String area){
        return com.evdarex.datacenter.http.modules.base.user.common.Api
                .search(condition, prows, pidx, type, area);
    }
    /**
     * Without pictures the report is sent at once with null attachments. Otherwise the pictures
     * are first uploaded through the IUploader service obtained from CentralHub, and the upload
     * result r is passed as the attachment argument, so a failed upload fails the report before
     * any report request is sent.
     */
    public Single<Optional<ReportUserBean>> reportUser(long userId, String type, String desc, List<UploadInfoBean> pictures){
        if (pictures == null || pictures.size() == 0){
            return com.evdarex.datacenter.http.modules.base.user.common.Api
                    .reportUser(userId, type, desc, null);
        } else {
            IUploader uploader = CentralHub.getService(IUploader.class);
            return uploader
                    .upload(pictures, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(r -> {
                        return com.evdarex.datacenter.http.modules.base.user.common.Api
                                .reportUser(userId, type, desc, r);
                    });
        }
    }
    public Single<DistanceBean> getUserDistance(List<Long> userIds){
        return com.evdarex.datacenter.http.modules.base.user.common.Api.distance(userIds);
    }
    public Single<Optional<FeedbackBean>> feedback(String content) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.feedback(content);
    }

    /**
     * This and the hall list methods below forward their paging arguments unchanged to the voice
     * hall Api and add no caching or conversion.
     */
    public Single<UserNearbyBean> userNearby(int page) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNearby(page);
    }

    public Single<UserActiveBean> userActive(int page) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userActive(page);
    }

    public Single<UserNewComerBean> userNewComer(int page) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNewComer(page);
    }

    public Single<UserNewComerV2Bean> userNewComerV2(int page, int prows, int version) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNewComerV2(page, prows, version);
    }

    public Single<UserRecommendBean> userRecommend(int page){
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userRecommend(page);
    }

    public Single<UserRecommendV2Bean> userRecommendV2(int page, int prows, int version) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userRecommendV2(page, prows, version);
    }


    /**
     * Subscribes to the gift-wall request and the voice hall config together, pairs them in an
     * Object[] through zip, then resolves each gift id against the config. Gifts with a count
     * above zero come first and unowned ones after, each group keeping server order. Example:
     * server [A:0, B:3, C:1] gives [B, C, A]. Gift ids missing from the config are reported
     * through debugThrow and left out.
     */
    public Single<UserGiftWallInfoBean> userGiftWallInfo(long userId) {
        SingleSource<com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean> ios = com.evdarex.datacenter.http.modules.base.user.giftwall.Api.info(userId);
        SingleSource<com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean> cbs = VoiceRepository.getInstance().getConfigPreferLocal();

        return Single.zip(ios, cbs, (i, c) -> new Object[]{i, c})
                .map(copies -> {
                    com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean iBean = (com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean) copies[0];
                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean cBean = (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean) copies[1];

                    List<UserGiftWallInfoBean.GiftBean> gifts = new ArrayList<>();
                    List<UserGiftWallInfoBean.GiftBean> hasOwnGifts = new ArrayList<>();
                    List<UserGiftWallInfoBean.GiftBean> noOwnGifts = new ArrayList<>();
                    for (com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean.GiftBean gift : iBean.getGifts()) {
                        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean g = cBean.getGiftById(gift.getId());
                        if (g == null) {
                            CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                            continue;
                        }
                        UserGiftWallInfoBean.GiftBean gBean = new UserGiftWallInfoBean.GiftBean();
                        gBean.setGift(g);
                        gBean.setNum(gift.getNum());
                        if (gift.getNum() > 0){
                            // 已经拥有的
                            hasOwnGifts.add(gBean);
                        } else {
                            // 未拥有的
                            noOwnGifts.add(gBean);
                        }
                    }
                    // Owned gifts are appended before unowned ones, which is what puts owned gifts
                    // at the top of the wall.
                    gifts.addAll(hasOwnGifts);
                    gifts.addAll(noOwnGifts);

                    UserGiftWallInfoBean bean = new UserGiftWallInfoBean();
                    bean.setGifts(gifts);
                    return bean;
                });
    }

    public Single<ListBean> userPhotoList(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.photo.Api.list(userId);
    }
    /**
     * Combines the user's level and experience with the level table. Progress is measured between
     * the current level's threshold and the next level's: lack = next - exp, progress = (exp -
     * curr) / (next - curr). Example: level 3 with exp 150, level-3 threshold 100 and level-4
     * threshold 300 give next level 4, lack 150, progress 0.25. If either level is missing from
     * the table, the result shows the level as complete: next level equals the current one, lack
     * 0, progress 1.
     */
    public Single<LevelDetailBean> getUserLevelDetail(long userId){
        SingleSource<com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean> iS = com.evdarex.datacenter.http.modules.base.user.level.Api.info(userId);
        SingleSource<ConfigsBean> cS = CommonRepository.getInstance().getLevelConfigPreferLocal();
        return Single.zip(iS, cS, (i, c) -> new Object[]{i, c})
                .map(os -> {
                    com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean iB = (com.evdarex.datacenter.http.modules.base.user.level.beans.InfoBean) os[0];
                    ConfigsBean cB = (ConfigsBean) os[1];
                    LevelDetailBean res = new LevelDetailBean();
                    int l1 = iB.getLevel();
                    int l2 = l1 + 1;
                    res.setLevel(l1);
                    res.setExp(iB.getExp());
                    ConfigsBean.ExpBean currLevelExpBean = null;
                    ConfigsBean.ExpBean nextLevelExpBean = null;
                    // One pass over the table finds both thresholds and stops early once both have
                    // been found.
                    for (ConfigsBean.ExpBean expBean : cB.getExps()) {
                        if (expBean.getLevel() == l1) {
                            currLevelExpBean = expBean;
                        }
                        else if (expBean.getLevel() == l2) {
                            nextLevelExpBean = expBean;
                        }
                        if (currLevelExpBean != null && nextLevelExpBean != null) {
                            break;
                        }
                    }

                    if (currLevelExpBean == null || nextLevelExpBean == null) {
                        res.setNextLevel(l1);
                        res.setLack(0);
                        res.setProgress(1f);
                    } else {
                        res.setNextLevel(l2);
                        res.setLack(nextLevelExpBean.getExp() - iB.getExp());
                        // Dividing by 1f first forces floating-point division, so a partly
                        // completed level gives a fraction rather than a truncated whole number.
                        res.setProgress((iB.getExp() - currLevelExpBean.getExp()) / 1f / (nextLevelExpBean.getExp() - currLevelExpBean.getExp()));
                    }

                    // The title comes from a separate getLevelConfig lookup, so it is set even
                    // when the progress fell back to the complete state; without a config entry
                    // the title stays unset.
                    ConfigsBean.ExpBean expBean4Title = cB.getLevelConfig(l1);
                    if (expBean4Title != null) {
                        res.setTitle(expBean4Title.getTitle());
                    }
                    return res;
                });
    }

    /**
     * Same progress calculation as getUserLevelDetail, using the charm level table, with the user
     * record (local first) also zipped in so the title can follow the gender. If the user can be
     * found neither locally nor on the server, the whole zip fails and no detail is produced.
     */
    public Single<LevelDetailBean> getUserCharmLevelDetail(long userId){
        SingleSource<com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.InfoBean> iS =
                com.evdarex.datacenter.http.modules.base.user.charmLevel.Api.info(userId);
        SingleSource<com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean> cS =
                CommonRepository.getInstance().getCharmLevelConfigPreferLocal();
        // getInstance() here returns this same singleton, so the lookup shares the
        // local-then-server path used elsewhere in the class.
        SingleSource<TUser> uS = getInstance().getUserInfoPreferLocal(userId);
        return Single.zip(iS, cS, uS, (i, c, u) -> new Object[]{i, c, u})
                .map(os -> {
                    com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.InfoBean iB =
                            (com.evdarex.datacenter.http.modules.base.user.charmLevel.beans.InfoBean) os[0];
                    com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean cB =
                            (com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean) os[1];
                    TUser u = (TUser) os[2];
                    LevelDetailBean res = new LevelDetailBean();
                    int l1 = iB.getLevel();
                    int l2 = l1 + 1;
                    res.setLevel(l1);
                    res.setExp(iB.getExp());
                    com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean currLevelExpBean = null;
                    com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean nextLevelExpBean = null;
                    for (com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean expBean : cB.getExps()) {
                        if (expBean.getLevel() == l1) {
                            currLevelExpBean = expBean;
                        }
                        else if (expBean.getLevel() == l2) {
                            nextLevelExpBean = expBean;
                        }
                        if (currLevelExpBean != null && nextLevelExpBean != null) {
                            break;
                        }
                    }

                    if (currLevelExpBean == null || nextLevelExpBean == null) {
                        res.setNextLevel(l1);
                        res.setLack(0);
                        res.setProgress(1f);
                    } else {
                        res.setNextLevel(l2);
                        res.setLack(nextLevelExpBean.getExp() - iB.getExp());
                        res.setProgress((iB.getExp() - currLevelExpBean.getExp()) / 1f / (nextLevelExpBean.getExp() - currLevelExpBean.getExp()));
                    }

                    com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean expBean4Title = cB.getLevelConfig(l1);
                    if (expBean4Title != null) {
                        // 性别为0时使用女性称号
                        if (u.getGender() == 0) {
                            res.setTitle(expBean4Title.getWomanTitle());
                        } else {
                            res.setTitle(expBean4Title.getTitle());
                        }
                    }
                    return res;
                });
    }

    /* 代理相关逻辑 Begin */
    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event){
        // Re-posts the proxy's event unchanged on this repository's bus, so subscribers only need
        // to register with this repository.
        getEventBus().post(event);
    }
    /**
     * Same pass-through, for extend-info changes coming from UserExtendInfoProxy.
     */
    @Subscribe
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event){
        getEventBus().post(event);
    }
    /**
     * Converts the proxy's raw dress records into display beans before re-posting them. Unlike the
     * local read path, this runs synchronously on the thread that posted the event and takes
     * config from MoLiaoRepository.getConfigFromLocal instead of the prefer-local Single.
     */
    @Subscribe
    public void onUserTUserDressInfoChanged(UserTUserDressInfoChangedEvent event){
        // An empty change is forwarded at once without reading config.
        if (event.getDressInfos().isEmpty()){
            getEventBus().post(new UserDressInfoChangedEvent(event.getUserId(), event.getDressType(), Collections.emptyList()));
            return;
        }
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        List<UserDressInfoBean> beans = new ArrayList<>(event.getDressInfos().size());
        for (TUserDressInfo dressInfo : event.getDressInfos()){
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean bDress = configBean.getDressById(dressInfo.getDressId());
            // Dresses the config does not know are reported and dropped, so the posted list can be
            // shorter than the raw one.
            if (bDress == null){
                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                continue;
            }
            beans.add(new UserDressInfoBean(bDress, dressInfo.getDressEndTime()));
        }
        getEventBus().post(new UserDressInfoChangedEvent(event.getUserId(), event.getDressType(), beans));
    }
    /* 代理相关逻辑 End */
}
