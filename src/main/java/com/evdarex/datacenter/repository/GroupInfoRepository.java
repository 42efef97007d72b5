/*
 * Resolves group records for lists of group ids from a local proxy store, from the server, or from
 * local first with the server filling the gaps. The server methods return one slot per requested
 * id, in request order. The prefer-local methods rely on the local list being aligned index by
 * index with the ids. The strict methods fail with ApiException code 1 when a group can't be
 * found, while the Nullable methods leave null in those slots. GroupInfoChangedEvent from the
 * proxy bus is reposted on this repository's own bus.
 */
package com.evdarex.datacenter.repository;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.Api;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public final class GroupInfoRepository extends BaseRepository {
    private static volatile GroupInfoRepository sInstance;

    /**
     * Registers on the proxy bus so that onGroupInfoChanged can relay its changes.
     */
    private GroupInfoRepository() {
        GroupInfoProxy.getInstance().getEventBus().register(this);
    }

    public static GroupInfoRepository getInstance() {
        if (sInstance == null) {
            synchronized (GroupInfoRepository.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取多个群聊信息（本地）
     */
    @NonNull
    public Single<List<TIMGroup>> getGroupInfosFromLocal(@NonNull List<Long> groupIds) {
        return GroupInfoProxy.getInstance()
                .getByGroupIds(groupIds)
                .map(groups -> {
                    // The local lookup marks unknown groups with null. Any null fails the whole
                    // request instead of returning a partial list.
                    if (groups.contains(null)) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_group_base_info_failed));
                    }
                    return groups;
                });
    }

    /**
     * 获取多个群聊信息（服务器）
     */
    @NonNull
    public Single<List<TIMGroup>> getGroupInfosFromServer(@NonNull List<Long> groupIds) {
        return Api.infos(groupIds)
                .map(data -> {
                    Map<Long, TIMGroup> groupsMap = new HashMap<>();
                    for (InfosBean.GroupBean group : data.getGroups()) {
                        // Entries with a nonzero code are skipped, so those groups count as
                        // missing.
                        if (group.getCode() == 0) {
                            TIMGroup tmp = group.toTIMGroup();
                            groupsMap.put(tmp.getGroupId(), tmp);
                        }
                    }
                    // Completeness is checked by count. For example, asking for ids 5, 7 and 9 and
                    // getting only 5 and 9 with code 0 gives 2 map entries against 3 ids, which
                    // fails. Duplicate requested ids collapse into one map key, so they also fail
                    // here.
                    if (groupsMap.size() != groupIds.size()) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_group_base_info_failed));
                    }
                    // Builds the result in request order, not in the order the server returned.
                    List<TIMGroup> groups = new ArrayList<>(groupIds.size());
                    for (Long groupId : groupIds) {
                        groups.add(groupsMap.get(groupId));
                    }
                    return groups;
                });
    }

    /**
     * 获取多个群聊信息（优先本地）
     */
    @NonNull
    public Single<List<TIMGroup>> getGroupInfosPreferLocal(@NonNull List<Long> groupIds) {
        return GroupInfoProxy.getInstance()
                .getByGroupIds(groupIds)
                .flatMap(groups -> {
                    // An empty local result sends the whole id list to the strict server lookup.
                    if (groups.size() == 0) {
                        return getGroupInfosFromServer(groupIds);
                    } else {
                        List<Long> nullGroupIds = new ArrayList<>();
                        List<Integer> nullGroupIdsIndexes = new ArrayList<>();
                        // Records each missing id together with its position so server results can
                        // be written back into the same slots.
                        for (int i = 0, groupIdsSize = groupIds.size(); i < groupIdsSize; i++) {
                            if (groups.get(i) == null) {
                                nullGroupIds.add(groupIds.get(i));
                                nullGroupIdsIndexes.add(i);
                            }
                        }
                        if (nullGroupIds.size() == 0) {
                            return Single.just(groups);
                        } else {
                            // Only the missing ids are fetched, and result i belongs at position
                            // nullGroupIdsIndexes.get(i). For example, ids 3, 8 and 4 with local
                            // results g3, null, null fetch 8 and 4 and write them to positions 1
                            // and 2.
                            return getGroupInfosFromServer(nullGroupIds)
                                    .map(groups1 -> {
                                        for (int i = 0, groups2Size = groups1.size(); i < groups2Size; i++) {
                                            TIMGroup group = groups1.get(i);
                                            if (group != null) {
                                                // The local list is filled in place and returned.
                                                groups.set(nullGroupIdsIndexes.get(i), group);
                                            }
                                        }
                                        return groups;
                                    });
                        }
                    }
                });
    }

    /**
     * 获取多个群聊信息（本地）
     */
    @NonNull
    public Single<List<TIMGroup>> getGroupInfosNullableFromLocal(@NonNull List<Long> groupIds) {
        return GroupInfoProxy.getInstance()
                .getByGroupIds(groupIds);
    }

    /**
     * 获取多个群聊信息（服务器）
     */
    @NonNull
    public Single<List<TIMGroup>> getGroupInfosNullableFromServer(@NonNull List<Long> groupIds) {
        return Api.infos(groupIds)
                .map(data -> {
                    Map<Long, TIMGroup> groupsMap = new HashMap<>();
                    for (InfosBean.GroupBean group : data.getGroups()) {
                        if (group.getCode() == 0) {
                            TIMGroup tmp = group.toTIMGroup();
                            groupsMap.put(tmp.getGroupId(), tmp);
                        }
                    }
                    // Groups that are unknown or have a nonzero code stay null in their slots
                    // instead of failing the request.
                    List<TIMGroup> groups = new ArrayList<>(groupIds.size());
                    for (Long groupId : groupIds) {
                        groups.add(groupsMap.get(groupId));
                    }
                    return groups;
                });
    }

    /**
     * 获取多个群聊信息（优先本地）
     */
    @NonNull
    public Single<List<TIMGroup>> getGroupInfosNullablePreferLocal(@NonNull List<Long> groupIds) {
        return GroupInfoProxy.getInstance()
                .getByGroupIds(groupIds)
                .flatMap(groups -> {
                    if (groups.size() == 0) {
                        // An empty local result goes to the strict server lookup, which fails if
                        // any id is missing.
                        return getGroupInfosFromServer(groupIds);
                    } else {
                        List<Long> nullGroupIds = new ArrayList<>();
                        List<Integer> nullGroupIdsIndexes = new ArrayList<>();
                        for (int i = 0, groupIdsSize = groupIds.size(); i < groupIdsSize; i++) {
                            if (groups.get(i) == null) {
                                nullGroupIds.add(groupIds.get(i));
                                nullGroupIdsIndexes.add(i);
                            }
                        }
                        if (nullGroupIds.size() == 0) {
                            return Single.just(groups);
                        } else {
                            // Gaps are fetched with the nullable lookup, so groups the server
                            // cannot supply remain null in the returned list.
                            return getGroupInfosNullableFromServer(nullGroupIds)
                                    .map(groups1 -> {
                                        for (int i = 0, groups2Size = groups1.size(); i < groups2Size; i++) {
                                            TIMGroup group = groups1.get(i);
                                            if (group != null) {
                                                groups.set(nullGroupIdsIndexes.get(i), group);
                                            }
                                        }
                                        return groups;
                                    });
                        }
                    }
                });
    }

    /**
     * 获取群聊详情（服务器）
     */
    @NonNull
    public Single<DetailBean> getGroupDetailByGroupId(long groupId) {
        return Api.detail(groupId);
    }

    @Subscribe
    public void onGroupInfoChanged(GroupInfoChangedEvent event) {
        getEventBus().post(event);
    }

}
