/*
 * Process-wide singleton that wraps the group-info and group-member HTTP calls as RxJava Singles,
 * often chaining one request into the next. The list and member queries first fetch arrays of ids,
 * then turn them into group beans or into user records through UserRepository. getGroupDetail runs
 * three requests in parallel, then a second parallel pair for app config and users, and merges all
 * five results into one GroupDetailBean. Modifying a group uploads the new portrait first when one
 * is given. The other methods pass straight through to the HTTP layer and keep no state of their
 * own.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.Api;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.AddMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.DeleteMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetManagersBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;
import com.evdarex.datacenter.repository.beans.GroupDetailBean;
import com.evdarex.datacenter.repository.beans.GroupInfoBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields besides the lazily built singleton, so every call goes to the network or to the
 * other repositories.
 */
public class IMRepository extends BaseRepository {
    /**
     * volatile so that the double-checked locking in getInstance shows other threads a fully
     * constructed instance.
     */
    private static volatile IMRepository sInstance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private IMRepository() {
    }

    public static IMRepository getInstance() {
        if (sInstance == null) {
            synchronized (IMRepository.class) {
                // Checked again inside the lock, because another thread may have created the
                // instance between the first check and entering the monitor.
                if (sInstance == null) {
                    sInstance = new IMRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Emits every group the current user belongs to, with mine set for the groups listed as own.
     * The order follows the infos response, not the id lists. Example: own [5] and other [7, 9]
     * request infos for [5, 7, 9], and only group 5 is marked mine.
     */
    public Single<List<GroupInfoBean>> getSelfGroupList() {
        //获取群组列表
        return Api.groups()
                .flatMap(groups -> {
                    final List<Long> ownGroupIds = new ArrayList<>();
                    final List<Long> allGroupIds = new ArrayList<>();
                    // Own ids go into both lists, so the infos request covers them and the mine
                    // flag can be derived later.
                    for (long groupId : groups.getOwnGroups()) {
                        ownGroupIds.add(groupId);
                        allGroupIds.add(groupId);
                    }
                    for (long groupId : groups.getOtherGroups()) {
                        allGroupIds.add(groupId);
                    }
                    // With no groups at all, the second request is skipped and an empty list is
                    // emitted.
                    if (allGroupIds.isEmpty()) {
                        return Single.just(new ArrayList<>());
                    }
                    //获取群组基本信息
                    return Api.infos(allGroupIds)
                            .map(infos -> {
                                List<GroupInfoBean> list = new ArrayList<>();
                                for (InfosBean.GroupBean g : infos.getGroups()) {
                                    // A code of 1 on any single entry fails the whole Single with
                                    // ApiException, rather than dropping just that group.
                                    if (g.getCode() == 1) {
                                        throw new ApiException(1, "获取群组基本信息失败");
                                    }
                                    GroupInfoBean groupInfo = new GroupInfoBean();
                                    groupInfo.setId(g.getGroupId());
                                    groupInfo.setImId(g.getHxGroupId());
                                    groupInfo.setName(g.getGroupName());
                                    groupInfo.setPortrait(g.getGroupPic());
                                    // indexOf on a List<Long> boxes the id and compares with
                                    // equals, so this is a membership test against the own-group
                                    // ids.
                                    groupInfo.setMine(ownGroupIds.indexOf(groupInfo.getId()) != -1);
                                    list.add(groupInfo);
                                }
                                return list;
                            });
                });
    }

    /**
     * 设置群管
     *
     * @param groupId  群ID
     * @param type     类型
     * @param userIds  用户id列表
     */
    public Single<Optional<SetManagersBean>> setGroupManagers(long groupId, int type, List<Long> userIds) {
        // Uses the fully qualified groupmember Api, because the imported Api is the groupinfo one;
        // the same holds for the other member calls below.
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.setManagers(groupId, type, userIds);
    }

    /**
     * 获取群管理列表
     *
     * @param groupId 群ID
     */
    public Single<List<TUser>> getGroupManagers(long groupId) {
        // Turns manager ids into users, preferring locally cached records. An empty id array goes
        // straight to an empty list without calling UserRepository.
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.managers(groupId)
                .flatMap(managers -> {
                    long[] ids = managers.getUserIds();
                    if (ids.length == 0) {
                        return Single.just(new ArrayList<>());
                    } else {
                        List<Long> userIds = new ArrayList<>();
                        for (long id : ids) {
                            userIds.add(id);
                        }
                        return UserRepository.getInstance().getUserInfosPreferLocal(userIds);
                    }
                });
    }

    /**
     * 获取群成员列表
     *
     * @param groupId 群ID
     */
    public Single<List<TUser>> getGroupMembers(long groupId) {
        // Same id-to-user lookup as getGroupManagers, applied to the full member list.
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId)
                .flatMap(members -> {
                    long[] ids = members.getUserIds();
                    if (ids.length == 0) {
                        return Single.just(new ArrayList<>());
                    } else {
                        List<Long> userIds = new ArrayList<>();
                        for (long id : ids) {
                            userIds.add(id);
                        }
                        return UserRepository.getInstance().getUserInfosPreferLocal(userIds);
                    }
                });
    }

    /**
     * 添加群成员
     *
     * @param groupId 群ID
     * @param userIds 要添加的用户id列表
     */
    public Single<Optional<AddMembersBean>> addGroupMembers(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.addMembers(groupId, userIds);
    }

    /**
     * 删除群成员
     *
     * @param groupId 群ID
     * @param userIds 要删除的用户id列表
     */
    public Single<Optional<DeleteMembersBean>> deleteGroupMembers(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.deleteMembers(groupId, userIds);
    }

    /**
     * The suppressions cover the casts out of the Object[] tuples used to zip results of different
     * types.
     */
    @SuppressWarnings({"ConstantConditions", "unchecked"})
    public Single<GroupDetailBean> getGroupDetail(long groupId) {
        // The three requests run as one zip, so a failure in any of them fails the whole detail.
        // The combiner packs the results into an Object[] at indexes 0 to 2.
        return Single.zip(
                        GroupInfoRepository.getInstance().getGroupDetailByGroupId(groupId),
                        com.evdarex.datacenter.http.modules.business.voice.im.club.Api.redPacketDetail(groupId),
                        VoiceRepository.getInstance().getClubNextTaskInfo(groupId),
                        (detailBean, redPacketDetailBean, nextTaskInfoBean) -> new Object[]{detailBean, redPacketDetailBean, nextTaskInfoBean})
                .flatMap(objects -> {
                    final DetailBean detailBean = (DetailBean) objects[0];
                    final RedPacketDetailBean redPacketDetailBean = (RedPacketDetailBean) objects[1];
                    final NextTaskInfoBean nextTaskInfoBean = (NextTaskInfoBean) objects[2];
                    // These two flags decide which optional users are appended to the lookup list,
                    // and later which entries are removed from its end.
                    final boolean hasMember = detailBean.getMemberIds().length > 0;
                    final boolean hasNoticeUser = detailBean.getNoticeUserId() != null;
                    //成员、公告发布者、群主的用户id，群主在最后
                    List<Long> userIds = new ArrayList<>();
                    if (hasMember) {
                        for (long m : detailBean.getMemberIds()) {
                            userIds.add(m);
                        }
                    }
                    if (hasNoticeUser) {
                        userIds.add(detailBean.getNoticeUserId());
                    }
                    // The owner is always appended last. Example: members [3, 4], notice user 8
                    // and owner 1 give [3, 4, 8, 1].
                    userIds.add(detailBean.getOwnerId());
                    // Config and users load in parallel. The user lookup must return one user per
                    // id, in request order, for the removals from the end below to line up.
                    return Single.zip(
                                    VoiceRepository.getInstance().getConfigPreferLocal(),
                                    UserRepository.getInstance().getUserInfosPreferLocal(userIds),
                                    (configBean, users) -> new Object[]{configBean, users})
                            .map(objects1 -> {
                                final ConfigBean configBean = (ConfigBean) objects1[0];
                                final List<TUser> users = (List<TUser>) objects1[1];
                                //群组信息
                                GroupDetailBean data = new GroupDetailBean();
                                data.setGroupId(detailBean.getGroupId());
                                data.setImId(detailBean.getHxGroupId());
                                data.setGroupName(detailBean.getGroupName());
                                data.setGroupPic(detailBean.getGroupPic());
                                data.setMemberNum(detailBean.getMemberNum());
                                data.setManagerIds(detailBean.getManagerIds());
                                data.setGroupNotice(detailBean.getGroupNotice());
                                data.setNoticeTime(detailBean.getNoticeTime());
                                data.setQuietAll(detailBean.getQuietAll());
                                data.setPrivilegeOpen(detailBean.getPrivilegeOpen());
                                data.setPrivateMode(detailBean.getPrivateMode());
                                data.setDesc(detailBean.getDesc());
                                // Removes from the end in the reverse of the order the ids were
                                // appended: the owner first, then the notice user if one was
                                // added, leaving only members. With [3, 4, 8, 1] the owner is user
                                // 1, the notice user is 8 and the members are [3, 4].
                                data.setOwner(users.remove(users.size() - 1));
                                if (hasNoticeUser) {
                                    data.setNoticeUser(users.remove(users.size() - 1));
                                } else {
                                    data.setNoticeUser(null);
                                }
                                // Without members, the leftover list is replaced by a fresh empty
                                // list.
                                if (hasMember) {
                                    data.setMembers(users);
                                } else {
                                    data.setMembers(new ArrayList<>());
                                }
                                //红包信息
                                GroupDetailBean.RedPacketDetailBean redPacketDetail = new GroupDetailBean.RedPacketDetailBean();
                                // The packet's gift id is looked up in the app config. An unknown
                                // id aborts the whole detail with an Error that carries a
                                // localized message.
                                final ConfigBean.GiftBean giftBean = configBean.getGiftById(redPacketDetailBean.getGiftId());
                                if (giftBean == null) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                }
                                redPacketDetail.setGiftId(giftBean.getGiftId());
                                redPacketDetail.setGiftName(giftBean.getName());
                                redPacketDetail.setGiftIcon(giftBean.getIcon());
                                redPacketDetail.setGiftEffect(giftBean.getEffect());
                                redPacketDetail.setGiftNum(redPacketDetailBean.getGiftNum());
                                redPacketDetail.setNum(redPacketDetailBean.getNum());
                                redPacketDetail.setSendTime(redPacketDetailBean.getSendTime());
                                redPacketDetail.setReward(redPacketDetailBean.getReward());
                                redPacketDetail.setDesc(redPacketDetailBean.getDesc());
                                data.setPacket(redPacketDetail);
                                //下一个任务
                                GroupDetailBean.TaskInfoBean taskInfoBean = new GroupDetailBean.TaskInfoBean();
                                // Only the arrange type, type and content are copied from the
                                // next-task response.
                                taskInfoBean.setArrangeType(nextTaskInfoBean.getArrangeType());
                                taskInfoBean.setType(nextTaskInfoBean.getType());
                                taskInfoBean.setContent(nextTaskInfoBean.getContent());
                                data.setTask(taskInfoBean);
                                return data;
                            });
                });
    }

    /**
     * 修改群基本信息
     *
     * @param groupId 群ID
     * @param uploadInfo 群头像
     * @param groupName    群名称
     * @param quietAll     是否全体禁言
     * @param privilegeOpen 是否开启特权
     * @param privateMode   是否开启私密模式
     * @param desc      群描述
     */
    public Single<Optional<ModifyBean>> modifyGroupInfo(
            long groupId,
            String groupName,
            UploadInfoBean uploadInfo,
            Boolean quietAll,
            Boolean privilegeOpen,
            Boolean privateMode,
            String desc) {
        // Without a new portrait, the modify request is sent at once with both image arguments
        // null.
        if (uploadInfo == null) {
            return Api.modify(groupId, groupName, null, null, quietAll, privilegeOpen, privateMode, desc);
        }
        // Otherwise the upload runs first and its result becomes the portrait argument. The result
        // is moved to the main thread before the modify request is sent, and a failed upload skips
        // the modify call.
        return CentralHub.getService(IUploader.class).upload(uploadInfo, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(portrait -> Api.modify(groupId, groupName, portrait, null, quietAll, privilegeOpen, privateMode, desc));
    }

    /**
     * 退出群
     *
     * @param groupId 群ID
     */
    public Single<Optional<ExitBean>> exitGroup(long groupId) {
        return Api.exit(groupId);
    }

    /**
     * 解散群
     *
     * @param groupId 群ID
     */
    public Single<Optional<DismissBean>> dismissGroup(long groupId) {
        return Api.dismiss(groupId);
    }

    /**
     * Fetches the full group id lists on every call and reports whether groupId is in either the
     * own or the other list. No info request is made.
     */
    public Single<Boolean> isInGroup(long groupId) {
        //获取群组列表
        return Api.groups()
                .map(groups -> {
                    for (long g : groups.getOwnGroups()) {
                        if (g == groupId) {
                            return true;
                        }
                    }
                    for (long g : groups.getOtherGroups()) {
                        if (g == groupId) {
                            return true;
                        }
                    }
                    return false;
                });
    }

    public Single<SimpleInfosBean> getGroupSimpleInfos(List<Long> groupIds) {
        return Api.simpleInfos(groupIds);
    }
}
