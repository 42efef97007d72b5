/*
 * Keeps the logged-in user's own data for the app: profile, extended info, VIP, family id, coins,
 * phone and password, certification, photos, music, dress items, ringtones and tasks. Most methods
 * call an HTTP API and then write the result into the SelfInfoProxy, UserInfoProxy,
 * UserExtendInfoProxy or SelfToneProxy caches; many first switch to the main thread. The one
 * instance from getInstance wires itself in its constructor to IM group callbacks, to
 * VerifyRepository as a notify handler, and to five event buses, and re-posts their events on its
 * own bus. The guide flags and the music list are held here and reset on logout. Many calls need
 * the cached self info: without it they fail or skip the cache update.
 */
package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.aliyun.aliyunface.api.ZIMResponse;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.FocusChangedEvent;
import com.evdarex.datacenter.event.IsGuideCompletedChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.base.user.mine.Api;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.ResetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.IDBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.MoveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.manager.LocationManager;
import com.evdarex.datacenter.notify.UserCoinNumChangedNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.SelfToneProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.LevelDetailBean;
import com.evdarex.datacenter.repository.beans.SelfOwnerVoiceRoomBean;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton repository. getEventBus is inherited from BaseRepository and is the bus that every
 * relay and change event below is posted on. As an INotifyHandler it receives (subtype, MQTTEvent)
 * pairs through handleNotify once the constructor has registered it with VerifyRepository.
 */
public class SelfRepository extends BaseRepository
        implements INotifyHandler {

    /**
     * Log tag for the error consumers of the fire-and-forget subscriptions in this class.
     */
    private static final String TAG = SelfRepository.class.getSimpleName();

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference before the constructor's registrations had finished.
     */
    private static volatile SelfRepository sInstance = null;

    /**
     * Defaults to true, so before any sync the guide counts as done. Only setIsGuideCompleted
     * changes it, and onLogout puts it back to true.
     */
    private boolean mIsGuideCompleted = true;
    /**
     * Stays false until setIsGuideCompleted is first called, so callers can tell the default true
     * apart from a confirmed value. onLogout clears it again.
     */
    private boolean mIsGuideCompletedSynced;
    /**
     * Null until refreshMusicList succeeds, and null again after logout. getMusicList returns this
     * same instance, and musicDelete removes entries from it in place, so holders of the list see
     * those removals.
     */
    private List<ListBean.MusicBean> mMusicList;

    private SelfRepository() {
        // The adapter overrides three group callbacks. Each one ends by refreshing the family id
        // from the server, and that refresh stores the new id in SelfInfoProxy.
        DataCenter.getInstance().getIMSDK()
                .addListener(new IImSDK.IMSDKEventListenerAdapter() {
                    @Override
                    public void onMemberEnter(String groupId, List<V2TIMGroupMemberInfo> memberList) {
                        // The adapter's own handling runs first, before any filtering below.
                        super.onMemberEnter(groupId, memberList);
                        // 进入世界房间不刷新 FamilyId
                        if(
                                Objects.equals(
                                        MoLiaoRepository.getInstance()
                                                .getConfigFromLocal()
                                                .getWorldChatRoom(),
                                        groupId
                                )
                        ){
                            // The world chat room's group id comes from the MoLiao config. A join
                            // event for that group leaves the family id alone, so no request is
                            // sent.
                            return;
                        }
                        // 收到自己加入群组消息
                        TUser selfInfo = getSelfUserInfoFromLocal();
                        // Without a cached user the own id is unknown and no member can be
                        // matched, so the event is ignored.
                        if(selfInfo==null){
                            return;
                        }
                        long selfId = selfInfo.getUserId();
                        for(V2TIMGroupMemberInfo memberInfo : memberList){
                            // IM ids are turned back into numeric user ids to compare with the own
                            // id. For example, if the member list holds other users plus self,
                            // only the self entry triggers a refresh.
                            if(IDConverterUtil.getUserIdByIMId(memberInfo.getUserID())==selfId){
                                // The emitted Optional is discarded; its map step has already
                                // updated SelfInfoProxy. A failure is only logged.
                                getSelfFamilyIdFromServer()
                                        .subscribe(
                                                Functions.emptyConsumer(),
                                                e -> Log.e(TAG, "getSelfFamilyIdFromServer failed")
                                        );
                                // One refresh is enough even if self appears more than once in the
                                // batch.
                                break;
                            }
                        }
                    }

                    @Override
                    public void onKickOffFromGroup(String groupId) {
                        // Unlike onMemberEnter, this path checks neither the group id nor the
                        // world room. Any kick causes a refresh.
                        super.onKickOffFromGroup(groupId);
                        // 被移出群组
                        getSelfFamilyIdFromServer()
                                .subscribe(
                                        Functions.emptyConsumer(),
                                        e -> Log.e(TAG, "getSelfFamilyIdFromServer failed")
                                );
                    }

                    @Override
                    public void onGroupDismissed(String groupId, V2TIMGroupMemberInfo opUser) {
                        // Dismissal of any group also triggers a refresh, whether or not it was
                        // the family group.
                        super.onGroupDismissed(groupId, opUser);
                        // 群被解散
                        getSelfFamilyIdFromServer()
                                .subscribe(
                                        Functions.emptyConsumer(),
                                        e -> Log.e(TAG, "getSelfFamilyIdFromServer failed")
                                );
                    }
                });
        // After this registration, handleNotify receives the MQTT notifications that
        // VerifyRepository passes on.
        VerifyRepository.getInstance()
                .addNotifyHandler(this);
        // The self info, user info, extend info, family id, diamond, VIP and deadline change
        // events relayed below can come in through this bus.
        SelfInfoProxy.getInstance()
                .getEventBus()
                .register(this);
        // Source of the tone events: set, added, removed, updated, opened changed.
        SelfToneProxy.getInstance()
                .getEventBus()
                .register(this);
        // VerifyRepository's bus is registered as well, so any event type it posts that this class
        // subscribes to is handled here.
        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);
        // Gives access to voice room events such as VoiceRoomLeavedEvent.
        VoiceRoomRepository.getInstance()
                .getEventBus()
                .register(this);
        // Needed for UserInfoChangedEvent and UserExtendInfoChangedEvent, which onUserInfoChanged
        // and onUserExtendInfoChanged use to mirror the own entry.
        UserRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    /**
     * Lazy, double-checked singleton. The class lock is taken only while no instance exists, so
     * the constructor runs once.
     */
    public static SelfRepository getInstance() {
        if (sInstance == null) {
            synchronized (SelfRepository.class) {
                if (sInstance == null) {
                    sInstance = new SelfRepository();
                }
            }
        }
        return sInstance;
    }

    // region 引导
    public void setIsGuideCompleted(boolean isCompleted) {
        // Marked as synced even when the value does not change, because a confirmed value still
        // counts as synced.
        mIsGuideCompletedSynced = true; // 表示接口已经返回或者本地设置
        // An event is posted only on a real change. For example, the default true set to true only
        // sets the synced flag, while true set to false stores false and posts
        // IsGuideCompletedChangedEvent(false).
        if (mIsGuideCompleted == isCompleted) {
            // 未发生变化
            return;
        }
        mIsGuideCompleted = isCompleted;
        // 回调
        getEventBus()
                .post(
                        new IsGuideCompletedChangedEvent(isCompleted)
                );
    }

    /**
     * Reads the in-memory flag only, with no server call; it is true by default and after logout.
     */
    public boolean getIsGuideCompleted() {
        return mIsGuideCompleted;
    }

    /**
     * False means the guide value is still the default and has not been confirmed by
     * setIsGuideCompleted.
     */
    public boolean getIsGuideCompletedSynced() {
        return mIsGuideCompletedSynced;
    }

    // endregion

    // region 通用信息

    public String getSelfTokenFromLocal() {
        // Reads the token cached in SelfInfoProxy; nothing is fetched.
        return SelfInfoProxy
                .getInstance()
                .getToken();
    }

    // 将网络返回的本人信息保存到本地
    Single<SelfInfo.Info> saveSelfInfo(UserInfoBean bean) {
        // The same server bean fills three stores: the Info object and the TUser in SelfInfoProxy,
        // then the TUser in the shared UserInfoProxy list.
        SelfInfo.Info info = SelfInfo.Info.fromBean(bean);
        SelfInfoProxy.getInstance()
                .setInfo(info);
        SelfInfoProxy.getInstance()
                .setUserInfo(bean.toTUser());
        // The Single emits the Info only after addOrUpdateList succeeds. If that step fails, the
        // Single fails even though SelfInfoProxy has already been updated.
        return UserInfoProxy.getInstance()
                .addOrUpdateList(
                        Collections.singletonList(
                                bean.toTUser()
                        )
                )
                .map(b -> info);
    }

    /**
     * May be null, for example before login data is loaded. Many methods here check this to decide
     * whether they can go on.
     */
    public SelfInfo.Info getSelfInfoFromLocal() {
        return SelfInfoProxy.getInstance().getInfo();
    }

    /**
     * Results are switched to the main thread before saveSelfInfo writes into the proxies.
     */
    public Single<SelfInfo.Info> getSelfInfoFromServer() {
        return Api.userInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::saveSelfInfo);
    }

    /**
     * Cache first. Only on a cache miss is the server asked, and that result is then cached
     * through saveSelfInfo.
     */
    public Single<SelfInfo.Info> getSelfInfoPreferLocal() {
        SelfInfo.Info selfInfo = SelfInfoProxy.getInstance().getInfo();
        if (selfInfo != null) {
            return Single.just(selfInfo);
        }
        return getSelfInfoFromServer();
    }

    /**
     * IM login info is passed straight through and is not cached here.
     */
    public Single<LoginInfoBean> getSelfIMInfoFromServer() {
        return com.evdarex.datacenter.http.modules.business.im.iminfo.Api.loginInfo();
    }

    /**
     * Nullable. getSelfFamilyIdFromServer stores null here when the server lists no family for the
     * user.
     */
    public Long getSelfFamilyIdFromLocal() {
        return SelfInfoProxy.getInstance().getFamilyId();
    }

    /**
     * Needs the cached self info for the user id. Without it the call fails at once with
     * ApiException code 1 and no request is sent.
     */
    public Single<Optional<Long>> getSelfFamilyIdFromServer() {
        SelfInfo.Info selfInfo = getSelfInfoFromLocal();
        if (selfInfo == null) {
            return Single.error(
                    new ApiException(
                            1,
                            Utils.getApp().getString(R.string.datacenter_http_code_failed)
                    )
            );
        }
        // Asks for a one-element id list, so the response covers only this user.
        return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.id(
                Collections.singletonList(selfInfo.getUserId())
        ).observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    List<IDBean.UserBean> users = bean.getUsers();
                    // An empty users list means no family. The cached id is cleared to null and an
                    // empty Optional is emitted, which callers can treat like a kick or a
                    // dismissal.
                    if (users.isEmpty()) {
                        SelfInfoProxy.getInstance().setFamilyId(null);
                        return Optional.empty();
                    }
                    // Only index 0 is read, since only one id was requested. The id is cached and
                    // then wrapped in the Optional.
                    long familyId = users.get(0).getFamilyId();
                    SelfInfoProxy.getInstance().setFamilyId(familyId);
                    return Optional.of(familyId);
                });
    }

    // endregion

    // region 本人用户信息

    /**
     * 获得等级信息
     */
    public Single<LevelDetailBean> getSelfLevelDetail(){
        // Same guard as getSelfFamilyIdFromServer: there is no level lookup without a cached self
        // id.
        SelfInfo.Info selfInfo = getSelfInfoFromLocal();
        if (selfInfo == null) {
            return Single.error(
                    new ApiException(
                            1,
                            Utils.getApp().getString(R.string.datacenter_http_code_failed)
                    )
            );
        }
        // Delegates to the general per-user lookup with the own id.
        return UserRepository.getInstance()
                .getUserLevelDetail(selfInfo.getUserId());
    }

    /**
     * 获得魅力值信息
     */
    public Single<LevelDetailBean> getSelfCharmLevelDetail(){
        // Same guard, for the charm level detail.
        SelfInfo.Info selfInfo = getSelfInfoFromLocal();
        if (selfInfo == null) {
            return Single.error(
                    new ApiException(
                            1,
                            Utils.getApp().getString(R.string.datacenter_http_code_failed)
                    )
            );
        }
        return UserRepository.getInstance()
                .getUserCharmLevelDetail(selfInfo.getUserId());
    }

    /**
     * The own TUser cached in SelfInfoProxy. It is kept current by saveSelfInfo and
     * onUserInfoChanged, and may be null.
     */
    public TUser getSelfUserInfoFromLocal() {
        return SelfInfoProxy
                .getInstance()
                .getUserInfo();
    }

    /**
     * Resolves the own id from cached or fetched Info, then loads the TUser through
     * UserRepository. This method does not itself write into SelfInfoProxy.
     */
    public Single<TUser> getSelfUserInfoFromServer() {
        return getSelfInfoPreferLocal()
                .flatMap(
                        selfInfoInfo ->
                                UserRepository.getInstance()
                                        .getUserInfoFromServer(selfInfoInfo.getUserId())
                );
    }

    /**
     * Cache first, and the server only on a miss, matching getSelfInfoPreferLocal.
     */
    public Single<TUser> getSelfUserInfoPreferLocal() {
        TUser selfInfo = getSelfUserInfoFromLocal();
        if (selfInfo == null) {
            return getSelfUserInfoFromServer();
        }
        return Single.just(selfInfo);
    }

    /**
     * @param portraitFile 头像文件
     * */
    public Single<Boolean> modifySelfPortrait(UploadInfoBean portraitFile) {
        // Three steps run in order: upload the file, save the returned key as the new portrait
        // through modifySelfUserInfo, then write the key into portraitFile. If the upload or the
        // update fails, portraitFile is left untouched.
        return CentralHub
                .getService(IUploader.class)
                .upload(portraitFile, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(
                        portrait ->
                                modifySelfUserInfo(
                                        null,
                                        portrait,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null
                                )
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(b -> {
                                            // portraitFile's path is replaced by the uploaded key,
                                            // and only after the profile update succeeded.
                                            portraitFile.setPath(portrait);
                                            return b;
                                        })
                );
    }

    /**
     * @param portrait 头像上传成功后返回的 key
     * */
    @SuppressWarnings("UnusedReturnValue")
    public Single<Boolean> modifySelfUserInfo(
            String nickName,
            String portrait,
            Integer gender,
            String sign,
            String region,
            Long birthday,
            String job,
            Integer star
    ) {
        // A null argument means "leave unchanged", both in the request and in the local patch
        // below. After the API succeeds, the cached own TUser gets each non-null field and is
        // written to UserInfoProxy.
        return Api.updateUserInfo(
                nickName,
                portrait,
                gender,
                sign,
                region,
                birthday,
                job,
                star
        )
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(
                        bean -> {
                            // Without a cached own user the server change still counts as success
                            // (true), but nothing is patched locally.
                            TUser selfUserInfo = getSelfUserInfoFromLocal();
                            if (selfUserInfo == null) {
                                return Single.just(true);
                            }
                            // Each field is copied only when it was passed. For example, with only
                            // sign = "hi", only setSign runs.
                            if (nickName != null) {
                                selfUserInfo.setNickName(nickName);
                            }
                            if (portrait != null) {
                                selfUserInfo.setPortrait(portrait);
                            }
                            if (gender != null) {
                                selfUserInfo.setGender(gender);
                            }
                            if (sign != null) {
                                selfUserInfo.setSign(sign);
                            }
                            if (region != null) {
                                selfUserInfo.setRegion(region);
                            }
                            if (birthday != null) {
                                selfUserInfo.setBirthday(birthday);
                            }
                            if (job != null) {
                                selfUserInfo.setJob(job);
                            }
                            if (star != null) {
                                selfUserInfo.setStar(star);
                            }
                            // The result of addOrUpdateList becomes the method's result, so a
                            // failed local write fails the whole call.
                            return UserInfoProxy.getInstance()
                                    .addOrUpdateList(
                                            Collections.singletonList(selfUserInfo)
                                    );
                        }
                );
    }

    /**
     * The own extended info from SelfInfoProxy, kept current by onUserExtendInfoChanged. It may be
     * null.
     */
    public TUserExtendInfo getSelfExtendUserInfoFromLocal() {
        return SelfInfoProxy
                .getInstance()
                .getUserExtendInfo();
    }

    /**
     * Needs the cached self id, else it fails with code 1 and no request.
     */
    public Single<TUserExtendInfo> getSelfExtendUserInfoFromServer() {
        SelfInfo.Info selfInfo = getSelfInfoFromLocal();
        if (selfInfo == null) {
            return Single.error(
                    new ApiException(
                            1,
                            Utils.getApp().getString(R.string.datacenter_http_code_failed)
                    )
            );
        }
        // One id is requested, so the first element of the returned list is this user's entry.
        return UserRepository.getInstance()
                .getUserExtendInfosNullableFromServer(
                        Collections.singletonList(selfInfo.getUserId())
                )
                .map(list -> list.get(0));
    }

    /**
     * Sends only the non-null arguments' changes. Passing both as null is refused with
     * ApiException code 2 before any request. After success, the cached extend info is patched and
     * written to UserExtendInfoProxy.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Single<Boolean> modifySelfExtend(
            String hometown,
            List<Long> attributeIds
    ) {
        // 无需修改
        if (
                hometown == null
                        && attributeIds == null
        ) {
            // Nothing to change, so no request is sent.
            return Single.error(
                    new ApiException(
                            2,
                            Utils.getApp().getString(R.string.datacenter_http_code_params_error)
                    )
            );
        }
        // Unlike several other methods, no observeOn is applied here, so the patch below runs on
        // whatever thread the API emits on.
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.extendModify(
                hometown,
                attributeIds
        )
                .flatMap(
                        bean -> {
                            // Without cached extend info the server change is reported as success,
                            // and the local cache is left as is.
                            TUserExtendInfo selfExtendInfo = getSelfExtendUserInfoFromLocal();
                            if (selfExtendInfo == null) {
                                return Single.just(true);
                            }
                            if (hometown != null) {
                                selfExtendInfo.setHometown(hometown);
                            }
                            if (attributeIds != null) {
                                // The Long list is unboxed into a primitive array in the same
                                // order. For example, [3, 7] becomes {3, 7}, and an empty list
                                // gives an empty array, which clears the attributes.
                                long[] attributes = new long[attributeIds.size()];
                                for (int i = 0, z = attributeIds.size(); i < z; i++) {
                                    attributes[i] = (long) attributeIds.get(i);
                                }
                                selfExtendInfo.setAttributes(attributes);
                            }
                            // Returns addOrUpdateList's result, so a failed local write fails the
                            // whole call.
                            return UserExtendInfoProxy
                                    .getInstance()
                                    .addOrUpdateList(
                                            Collections.singletonList(selfExtendInfo)
                                    );
                        }
                );
    }

    /**
     * Replaces the whole tag list on the server and then in the cached extend info. With no cache,
     * it returns true after the server call.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Single<Boolean> modifySelfTags(
            List<String> tags
    ) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.Api.extendModifyTag(
                tags
        )
                .flatMap(
                        bean -> {
                            // The same null rule as modifySelfExtend: without a cache there is no
                            // local patch.
                            TUserExtendInfo selfExtendInfo = getSelfExtendUserInfoFromLocal();
                            if (selfExtendInfo == null) {
                                return Single.just(true);
                            }
                            selfExtendInfo.setTags(tags);
                            return UserExtendInfoProxy
                                    .getInstance()
                                    .addOrUpdateList(
                                            Collections.singletonList(selfExtendInfo)
                                    );
                        }
                );
    }

    /**
     * Needs cached VIP info with a level above 0 and an expire time strictly after the server
     * time. For example, vip 2 with expireTime 1000 is VIP at server time 999, but not at 1000.
     */
    public boolean isSelfVip() {
        InfoBean selfVipInfo = getSelfVipInfoFromLocal();
        return selfVipInfo != null
                && selfVipInfo.getVip() > 0
                && selfVipInfo.getExpireTime() > CommonRepository.getInstance().getServerTime();
    }

    /**
     * Cached VIP info. getSelfVipInfoFromServer sets it to null when the server reports none.
     */
    public InfoBean getSelfVipInfoFromLocal() {
        return SelfInfoProxy.getInstance().getVip();
    }

    /**
     * Resolves the own user (cache first), loads that user's VIP info, and caches it on the main
     * thread.
     */
    public Single<Optional<InfoBean>> getSelfVipInfoFromServer() {
        return getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(userInfo -> UserRepository.getInstance().getUserVipInfo(userInfo.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    // An empty Optional is stored as null, so isSelfVip then returns false.
                    SelfInfoProxy.getInstance().setVip(bean.isPresent() ? bean.get() : null);
                    return bean;
                });
    }

    /**
     * After the server binds the phone, the cached Info's phone is updated. The result is true
     * either way.
     */
    public Single<Boolean> bindPhone(
            String phone,
            String code
    ) {
        return Api.bindPhone(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfo.Info selfInfoInfo = getSelfInfoFromLocal();
                    // Without cached Info the bind still reports success, but nothing is changed
                    // locally.
                    if(selfInfoInfo==null){
                        return true;
                    }
                    selfInfoInfo.setPhone(phone);
                    // The changed Info is passed back through setInfo, so the proxy's setter
                    // handles the update rather than only the object being changed.
                    SelfInfoProxy
                            .getInstance()
                            .setInfo(selfInfoInfo);
                    return true;
                });
    }

    /**
     * Plain pass-through; no local state is touched.
     */
    public Single<VerifyPhoneBean> verifyPhone(
            String oldPhone,
            String code
    ) {
        return Api.verifyPhone(oldPhone, code);
    }

    /**
     * The same local update as bindPhone: the cached phone is replaced after the server change
     * succeeds.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Single<Boolean> changePhone(
            String phone,
            String code,
            String cert
    ) {
        return Api.changePhone(phone, code, cert)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfo.Info selfInfoInfo = getSelfInfoFromLocal();
                    if(selfInfoInfo==null){
                        return true;
                    }
                    selfInfoInfo.setPhone(phone);
                    SelfInfoProxy
                            .getInstance()
                            .setInfo(selfInfoInfo);
                    return true;
                });
    }

    /**
     * The password is passed through CommonUtil.encryptPassword before sending. No local state
     * changes.
     */
    public Single<Optional<ResetPasswordBean>> resetPassword(
            String phone,
            String code,
            String password
    ){
        return com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.resetPassword(
                phone,
                code,
                CommonUtil.encryptPassword(
                        password
                )
        );
    }

    /**
     * Sends the encrypted password, then marks the cached Info as having a password.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Single<Boolean> setPassword(
            String password
    ) {
        return Api.setPassword(
                CommonUtil.encryptPassword(
                        password
                )
        )
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    SelfInfo.Info selfInfoInfo = getSelfInfoFromLocal();
                    // Skips the write when there is no cache or the flag is already set, so
                    // setInfo runs only when the flag goes from false to true.
                    if (
                            selfInfoInfo == null
                                    // 已经设置过密码
                                    || selfInfoInfo.getSetPassword()
                    ) {
                        return true;
                    }
                    selfInfoInfo.setSetPassword(true);
                    SelfInfoProxy
                            .getInstance()
                            .setInfo(selfInfoInfo);
                    return true;
                });
    }

    /**
     * Both old and new passwords are encrypted before sending. The response body is dropped and
     * mapped to true.
     */
    public Single<Boolean> updatePassword(
            String oldPassword,
            String newPassword
    ) {
        return Api.updatePassword(
                CommonUtil.encryptPassword(
                        oldPassword
                ),
                CommonUtil.encryptPassword(
                        newPassword
                )
        )
                .map(bean -> true);
    }

    /**
     * Identity check in four steps, each starting only after the one before it succeeds: get a
     * certify id using ZIMFacade meta infos, run ZIMFacade verify on the top activity, confirm the
     * id with the server, then mark the cached user as certified. The verify step is subscribed on
     * the main thread because it opens a UI. Any step's error fails the whole Single.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Single<Optional<VerifyBean>> certify(
            String name,
            String cardId
    ) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.id(
                ZIMFacade.getMetaInfos(Utils.getApp()),
                name,
                cardId
        )
                .flatMap(
                        certifyIdBean ->
                                // 这里执行 zim 或者弹出拍摄的界面
                                Single.<Boolean>create(
                                        emitter ->
                                                ZIMFacadeBuilder.create(
                                                        ActivityUtils.getTopActivity()
                                                ).verify(
                                                        certifyIdBean.getCertifyId(),
                                                        true,
                                                        (ZIMResponse response) -> {
                                                            // A null response is treated like a failed check.
                                                            if (
                                                                    response == null
                                                            ) {
                                                                emitter.onError(
                                                                        new ApiException(
                                                                                1,
                                                                                Utils.getApp().getString(R.string.datacenter_authentication_failed)
                                                                        )
                                                                );
                                                                return true;
                                                            }
                                                            // Response codes other than the two handled cases
                                                            // fall to default and fail with the "authentication
                                                            // failed" text.
                                                            switch (response.code) {
                                                                case 1000:
                                                                    // 成功
                                                                    emitter.onSuccess(true);
                                                                    break;
                                                                case 1003:
                                                                    // 用户退出刷脸
                                                                    emitter.onError(
                                                                            new ApiException(
                                                                                    1,
                                                                                    Utils.getApp().getString(R.string.datacenter_authentication_canceled)
                                                                            )
                                                                    );
                                                                    break;
                                                                default:
                                                                    // 失败
                                                                    emitter.onError(
                                                                            new ApiException(
                                                                                    1,
                                                                                    Utils.getApp().getString(R.string.datacenter_authentication_failed)
                                                                            )
                                                                    );
                                                            }
                                                            return true;
                                                        }
                                                )
                                )
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .flatMap(bean ->
                                                com.evdarex.datacenter.http.modules.base.user.certify.Api.verify(
                                                        certifyIdBean.getCertifyId()
                                                )
                                        )
                                        .flatMap(
                                                bean -> {
                                                    // Without a cached user the server's verify bean is
                                                    // still emitted; only the local flag update is
                                                    // skipped.
                                                    TUser selfUserInfo = getSelfUserInfoFromLocal();
                                                    if (selfUserInfo == null) {
                                                        return Single.just(bean);
                                                    }
                                                    // The certified flag is set on the cached TUser and
                                                    // saved through UserInfoProxy. The original verify
                                                    // bean is emitted afterwards.
                                                    selfUserInfo.setIsCertified(true);
                                                    return UserInfoProxy.getInstance()
                                                            .addOrUpdateList(
                                                                    Collections.singletonList(selfUserInfo)
                                                            )
                                                            .map(b -> bean);
                                                }
                                        )
                );
    }

    /**
     * A direct certify API call with no face step and no local update. The trailing 0 is passed as
     * is.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Single<CertifyBean> certify(
            int type,
            String name,
            String cardId
    ) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.certify(
                type,
                name,
                cardId,
                0
        );
    }

    /**
     * The same four-step flow as certify(name, cardId), using the real-person endpoints and only
     * the meta infos. On success it sets the cached user's real-person flag.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Single<Optional<com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.VerifyBean>> realPersonCertify(){
        return com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api.id(
                ZIMFacade.getMetaInfos(Utils.getApp())
        )
                .flatMap(
                        certifyIdBean ->
                                // 这里执行 zim 或者弹出拍摄的界面
                                Single.<Boolean>create(
                                        emitter ->
                                                ZIMFacadeBuilder.create(
                                                        ActivityUtils.getTopActivity()
                                                ).verify(
                                                        certifyIdBean.getCertifyId(),
                                                        true,
                                                        (ZIMResponse response) -> {
                                                            // A null response counts as failure, as in certify.
                                                            if (
                                                                    response == null
                                                            ) {
                                                                emitter.onError(
                                                                        new ApiException(
                                                                                1,
                                                                                Utils.getApp().getString(R.string.datacenter_authentication_failed)
                                                                        )
                                                                );
                                                                return true;
                                                            }
                                                            // Codes are mapped the same way as in certify.
                                                            switch (response.code) {
                                                                case 1000:
                                                                    // 成功
                                                                    emitter.onSuccess(true);
                                                                    break;
                                                                case 1003:
                                                                    // 用户退出刷脸
                                                                    emitter.onError(
                                                                            new ApiException(
                                                                                    1,
                                                                                    Utils.getApp().getString(R.string.datacenter_authentication_canceled)
                                                                            )
                                                                    );
                                                                    break;
                                                                default:
                                                                    // 失败
                                                                    emitter.onError(
                                                                            new ApiException(
                                                                                    1,
                                                                                    Utils.getApp().getString(R.string.datacenter_authentication_failed)
                                                                            )
                                                                    );
                                                            }
                                                            return true;
                                                        }
                                                )
                                )
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .flatMap(bean ->
                                                com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.Api.verify(
                                                        certifyIdBean.getCertifyId()
                                                )
                                        )
                                        .flatMap(
                                                bean -> {
                                                    // The cached user is optional; without it the bean
                                                    // is emitted unchanged.
                                                    TUser selfUserInfo = getSelfUserInfoFromLocal();
                                                    if (selfUserInfo == null) {
                                                        return Single.just(bean);
                                                    }
                                                    // Only the real-person flag is changed here. The
                                                    // certified flag set by certify is left alone.
                                                    selfUserInfo.setIsRealPerson(true);
                                                    return UserInfoProxy.getInstance()
                                                            .addOrUpdateList(
                                                                    Collections.singletonList(selfUserInfo)
                                                            )
                                                            .map(b -> bean);
                                                }
                                        )
                );
    }

    /**
     * After the server binds the account, the matching bind flag on the cached Info is set from
     * tripartiteType. The bean is emitted whatever the type.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Single<Optional<BindTripartiteBean>> bindTripartite(
            Integer tripartiteType,
            String tripartiteOpenId,
            String tripartiteToken
    ) {
        return Api.bindTripartite(
                tripartiteType,
                tripartiteOpenId,
                tripartiteToken
        )
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    // With no cached Info the type is never checked and the bean is returned as
                    // is.
                    SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
                    if (info != null) {
                        // 0 微信，1 QQ，2 微博
                        switch (tripartiteType) {
                            case 0:
                                info.setBindWechat(true);
                                break;
                            case 1:
                                info.setBindQQ(true);
                                break;
                            case 2:
                                info.setBindWeibo(true);
                                break;
                            default:
                                // A type other than 0, 1 or 2 throws inside map, so the Single
                                // fails even though the server call succeeded.
                                throw new Error("Wrong third type: " + tripartiteOpenId);
                        }
                        // The Info with the new flag goes back through setInfo.
                        SelfInfoProxy.getInstance().setInfo(info);
                    }
                    return bean;
                });
    }

    /**
     * 获取当前用户关注信息
     */
    public Single<FocusInfoBean> getSelfFocusInfo() {
        // Resolves the own id (cache first), then asks UserRepository for that id's focus info.
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> {
                    return UserRepository.getInstance().getFocusInfo(selfInfo.getUserId());
                });
    }

    /**
     * 获取粉丝列表
     * @param lastId 上一页最末位
     * @param count 条数
     */
    public Single<List<TUser>> getSelfFansList(Long lastId, int count){
        // lastId and count are passed unchanged to UserRepository for paging.
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> {
                    return UserRepository.getInstance().getFansList(selfInfo.getUserId(), lastId, count);
                });
    }

    /**
     * 获取关注列表
     * @param lastId 上一页最末位
     * @param count 条数
     */
    public Single<List<TUser>> getSelfFocusesList(Long lastId, int count){
        // The same paging pass-through as getSelfFansList, for the users this account follows.
        return getSelfInfoPreferLocal()
                .flatMap(selfInfo -> {
                    return UserRepository.getInstance().getFocusesList(selfInfo.getUserId(), lastId, count);
                });
    }

    /**
     * 是否关注
     */
    public Single<IsFocusBean> isFocus(List<Long> targetIds){
        // Checks follow state for a batch of target ids in one request.
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.isFocus(targetIds);
    }

    /**
     * 关注 / 取消关注
     * @param targetId 对方uid
     * */
    public Single<Boolean> focus(long targetId, int isFollow){
        // After success, FocusChangedEvent(targetId, isFollow) is posted on this bus from the main
        // thread. No cache is updated here, so listeners must react to the event.
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focus(targetId, isFollow)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> {
                    // 回调
                    getEventBus().post(
                            new FocusChangedEvent(targetId, isFollow)
                    );
                    return true;
                });
    }

    /**
     * Cached deadline. handleNotify sets it to 0 after a payment.
     */
    public long getSelfFirstRechargeDiscountDeadlineFromLocal() {
        return SelfInfoProxy
                .getInstance()
                .getFirstRechargeDiscountDeadline();
    }

    /**
     * Fetches the deadline, caches it on the main thread, and emits the same value.
     */
    public Single<Long> getSelfFirstRechargeDiscountDeadlineFromServer() {
        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api
                .unPurchaseDiscountDeadline()
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        bean -> {
                            SelfInfoProxy.getInstance()
                                    .setFirstRechargeDiscountDeadline(bean.getDeadline());
                            return bean.getDeadline();
                        }
                );
    }

    /**
     * Cached diamond count. It is updated by getSelfCoinNum for type 1 and by coin-change
     * notifications in handleNotify.
     */
    public long getSelfDiamondNum() {
        return SelfInfoProxy.getInstance().getDiamond();
    }

    /**
     * Any coin type is fetched and emitted, but only type 1 is also written to the cache.
     */
    public Single<CoinNumBean> getSelfCoinNum(
            int coinType
    ) {
        return com.evdarex.datacenter.http.modules.base.user.account.Api.getCoinNum(coinType)
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        bean -> {
                            // 1 为钻石
                            if (coinType == 1) {
                                SelfInfoProxy.getInstance().setDiamond(bean.getNum());
                            }
                            return bean;
                        }
                );
    }

    /**
     * Paged log pass-through with no caching.
     */
    public Single<LogsBean> getSelfCoinLogs(
            int type,
            Long lastId,
            Integer count
    ) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.getLogs(
                type,
                lastId,
                count
        );
    }

    /**
     * Paged exchange log pass-through with no caching.
     */
    public Single<ExchangeLogsBean> getSelfExchangeLogs(
            Long lastId,
            int limit
    ) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.account.Api.exchangeLogs(
                lastId,
                limit
        );
    }

    /**
     * Joins the gift config with the user's item counts. Gift ids come from the config; their
     * counts are fetched in one request; only items with a positive count and a known gift are
     * kept. For example, gifts [10, 20] with counts 10→3 and 20→0 give one BagItemBean: gift 10,
     * num 3.
     */
    @SuppressWarnings("unchecked")
    public Single<List<BagItemBean>> getSelfVoiceBagItems() {
        return VoiceRepository.getInstance()
                .getConfigPreferLocal()
                .flatMap(
                        configBean -> {
                            // Every configured gift id is collected so a single count request
                            // covers all of them.
                            List<Long> itemIds = new ArrayList<>();
                            ConfigBean.GiftBean[] gifts = configBean.getGifts();
                            for (ConfigBean.GiftBean gift : gifts) {
                                itemIds.add(gift.getGiftId());
                            }
                            // With no gifts configured, the count request is skipped and an empty
                            // item list is paired with the config.
                            if (itemIds.size() == 0) {
                                return Single.just(
                                        new Object[]{
                                                configBean,
                                                new ArrayList<>()
                                        }
                                );
                            }
                            // The Object[] carries both the config and the items into the next
                            // map, since flatMap can emit only one value.
                            return com.evdarex.datacenter.http.modules.base.user.bags.Api.getItemsNum(itemIds)
                                    .map(
                                            itemsNumBean ->
                                                    new Object[]{
                                                            configBean,
                                                            Arrays.asList(itemsNumBean.getItems())
                                                    }
                                    );
                        }
                )
                .map(results -> {
                    // These casts are why the method suppresses unchecked warnings. Index 0 is
                    // always the ConfigBean and index 1 the item list.
                    ConfigBean configBean = (ConfigBean) results[0];
                    List<ItemsNumBean.ItemNumBean> items = (List<ItemsNumBean.ItemNumBean>) results[1];
                    List<BagItemBean> result = new ArrayList<>();
                    for (ItemsNumBean.ItemNumBean item : items) {
                        // Items with a count of 0 or less are dropped.
                        if (item.getNum() > 0) {
                            ConfigBean.GiftBean giftBean = configBean.getGiftById(item.getId());
                            // A counted item with no config entry goes to debugThrow and is
                            // skipped, so it never reaches the result.
                            if (giftBean == null) {
                                CommonUtil.debugThrow(
                                        Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed)
                                );
                                continue;
                            }
                            // Each kept item pairs the config gift with its count.
                            BagItemBean bagItemBean = new BagItemBean();
                            bagItemBean.setGift(giftBean);
                            bagItemBean.setNum(item.getNum());
                            result.add(bagItemBean);
                        }
                    }
                    return result;
                });

    }

    /**
     * Returns a SelfOwnerVoiceRoomBean holding the first managed room whose owner is the user. If
     * none matches, the bean's room is never set.
     */
    public Single<SelfOwnerVoiceRoomBean> getSelfOwnerVoiceRoom() {
        return getSelfInfoPreferLocal()
                .flatMap(
                        selfInfo ->
                                VoiceRepository.getInstance()
                                        .getUserManageRoomList(selfInfo.getUserId())
                                        .map(
                                                listBean -> {
                                                    SelfOwnerVoiceRoomBean ownerRoomBean = new SelfOwnerVoiceRoomBean();
                                                    for (OwnBean.RoomBean roomBean : listBean.getRooms()) {
                                                        // Managed rooms can include rooms owned by others,
                                                        // so ownership is checked by user id.
                                                        if (roomBean.getOwnerId() == selfInfo.getUserId()) {
                                                            ownerRoomBean.setRoom(roomBean);
                                                            break;
                                                        }
                                                    }
                                                    return ownerRoomBean;
                                                }
                                        )
                );
    }

    /**
     * All rooms the user manages, unfiltered.
     */
    public Single<OwnBean> getSelfVoiceRooms(){
        return getSelfInfoPreferLocal()
                .flatMap(
                        selfInfo ->
                                VoiceRepository.getInstance()
                                        .getUserManageRoomList(selfInfo.getUserId())
                );
    }

    /**
     * Paged list of collected rooms; a pass-through.
     */
    public Single<CollectListBean> getSelfCollectVoiceRooms(Long lastId, int limit){
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collectList(
                lastId,
                limit
        );
    }

    /**
     * Pass-through; there is no local collected list to update.
     */
    public Single<Optional<CollectBean>> collectVoiceRoom(long roomId){
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collect(roomId);
    }

    /**
     * Pass-through, the counterpart of collectVoiceRoom.
     */
    public Single<Optional<CollectCancelBean>> cancelCollectVoiceRoom(long roomId){
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.collectCancel(roomId);
    }

    /**
     * Uploads all files, registers the returned paths with the photo API, then writes each path
     * back into its UploadInfoBean. Paths are matched to files by index, so the uploader's result
     * must have the same length and order as files.
     */
    public Single<UploadBean> uploadPhoto(
            List<UploadInfoBean> files,
            IUploader.ProgressListener listener
    ) {
        return CentralHub
                .getService(IUploader.class)
                .upload(files, listener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(
                        paths ->
                                com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api
                                        .upload(paths)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(bean -> {
                                            // Runs only after the photo API succeeds. For example,
                                            // files [a, b] and paths [p1, p2] give a.path = p1 and
                                            // b.path = p2.
                                            for (int i = 0, z = files.size(); i < z; i++) {
                                                files.get(i).setPath(paths.get(i));
                                            }
                                            return bean;
                                        })
                );
    }

    /**
     * Pass-through; nothing is cached locally.
     */
    public Single<Optional<DeleteBean>> deletePhoto(List<Long> photoIds){
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.delete(
                photoIds
        );
    }

    /**
     * Moves one photo to the given sort position; a pass-through.
     */
    public Single<Optional<MoveBean>> movePhoto(long photoId, int sort){
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.move(
                photoId,
                sort
        );
    }

    /**
     * Takes any userId, so it can list other users' photos as well.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean> getPhotoList(int page, int pageSize, long userId){
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.list(
                page,
                pageSize,
                userId
        );
    }

    /**
     * Single photo lookup by id; a pass-through.
     */
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean> getPhotoInfo(long photoId){
        return com.evdarex.datacenter.http.modules.business.moliao.user.photo.Api.info(
                photoId
        );
    }

    // endregion

    // region 用户音乐

    public List<ListBean.MusicBean> getMusicList() {
        // May be null before the first refresh or after logout. The caller gets the live list,
        // which musicDelete changes in place.
        return mMusicList;
    }

    /**
     * 上传音乐，成功后刷新音乐列表
     */
    @SuppressWarnings("UnusedReturnValue")
    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.music.beans.UploadBean>> musicUpload(
            UploadInfoBean uploadInfo,
            String name,
            String singer,
            int duration,
            IUploader.ProgressListener listener
    ) {
        // Uploads the file, registers the music entry, writes the uploaded path into uploadInfo,
        // then starts a list refresh. The refresh is not awaited, so the Single can emit before
        // mMusicList reflects the new entry.
        return CentralHub
                .getService(IUploader.class)
                .upload(uploadInfo, listener)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(
                        musicPath ->
                                com.evdarex.datacenter.http.modules.base.user.music.Api.musicUpload(
                                        name,
                                        singer,
                                        duration,
                                        musicPath
                                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(
                                        optional -> {
                                            // The path is set only after both the upload and the
                                            // registration succeeded.
                                            uploadInfo.setPath(musicPath);
                                            // Fire-and-forget. SelfMusicListChangedEvent comes
                                            // later from refreshMusicList, and a failed refresh is
                                            // only logged.
                                            refreshMusicList().subscribe(
                                                    Functions.emptyConsumer(),
                                                    t -> Log.e(TAG, "refreshMusicList exception", t)
                                            );
                                            return optional;
                                        }
                                )
                );
    }

    @SuppressWarnings("UnusedReturnValue")
    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.music.beans.DeleteBean>> musicDelete(
            long musicId
    ) {
        // After the server delete, the first cached entry with this id is removed and a
        // list-changed event is posted with the same list. If the cache is null or has no match,
        // no event is posted.
        return com.evdarex.datacenter.http.modules.base.user.music.Api.musicDelete(musicId)
                .map(
                        bean -> {
                            if (mMusicList != null) {
                                for (int i = 0, z = mMusicList.size(); i < z; i++) {
                                    if (mMusicList.get(i).getId() == musicId) {
                                        // remove(int) removes by position i, and the loop ends
                                        // right after, so the shifted indexes are never read.
                                        mMusicList.remove(i);
                                        getEventBus()
                                                .post(
                                                        new SelfMusicListChangedEvent(mMusicList)
                                                );
                                        break;
                                    }
                                }
                            }
                            return bean;
                        }
                );
    }

    /**
     * Fetches from the start (null lastId) with Integer.MAX_VALUE as the count, so one request
     * returns the whole list. The cache is then replaced and an event posted.
     */
    public Single<ListBean> refreshMusicList() {
        return com.evdarex.datacenter.http.modules.base.user.music.Api.musicList(
                null,
                Integer.MAX_VALUE
        )
                .map(
                        listBean -> {
                            // The array is copied into an ArrayList because Arrays.asList is
                            // fixed-size; musicDelete's remove would throw
                            // UnsupportedOperationException on it.
                            mMusicList = new ArrayList<>(Arrays.asList(listBean.getMusics()));
                            getEventBus()
                                    .post(
                                            new SelfMusicListChangedEvent(mMusicList)
                                    );
                            return listBean;
                        }
                );
    }

    // endregion

    // region 声音装扮

    public Single<List<VoiceDressBagItemBean>> getDressBagItems(
            int type
    ) {
        // Loads the voice config, then the dress items of the given type, and pairs each item with
        // its DressBean from the config. Items with no config entry go to debugThrow and are left
        // out.
        return VoiceRepository.getInstance()
                .getConfigPreferLocal()
                .flatMap(
                        configBean -> com.evdarex.datacenter.http.modules.base.user.dress.Api.list(type)
                                .map(
                                        listBean -> {
                                            List<VoiceDressBagItemBean> bagItems = new ArrayList<>();
                                            for (com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean.ItemBean item : listBean.getItems()) {
                                                VoiceDressBagItemBean bagItem = new VoiceDressBagItemBean();
                                                bagItem.setType(item.getType());
                                                bagItem.setEndTime(item.getEndTime());
                                                bagItem.setIsInUse(item.getIsInUse());
                                                // The config lookup uses the item id. For example,
                                                // an item with itemId 5 and no config dress 5 is
                                                // skipped.
                                                ConfigBean.DressBean dressBean = configBean.getDressById(item.getItemId());
                                                if (dressBean == null) {
                                                    CommonUtil.debugThrow(
                                                            Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed)
                                                    );
                                                    continue;
                                                }
                                                bagItem.setDress(dressBean);
                                                bagItems.add(bagItem);
                                            }
                                            return bagItems;
                                        }
                                )
                );
    }

    // 是否拥有该装扮
    public Single<Boolean> haveDress(
            int type,
            long dressId
    ) {
        // Loads the whole bag for the type on each call, then checks for a matching dress id. An
        // empty bag gives false.
        return getDressBagItems(type)
                .map(
                        bagItems -> {
                            for (VoiceDressBagItemBean bagItem : bagItems) {
                                if (bagItem.getDress().getItemId() == dressId) {
                                    return true;
                                }
                            }
                            return false;
                        }
                );
    }

    // 佩戴（use）或取下装扮
    public Single<Boolean> useDress(
            long dressId,
            boolean use
    ) {
        // Toggles wearing on the server only; no local bag state is kept, so callers refetch with
        // getDressBagItems.
        return com.evdarex.datacenter.http.modules.base.user.dress.Api.use(dressId, use)
                .map(o -> true);
    }

    // endregion

    // region 铃声

    public boolean isToneOpened() {
        // Reads the tone on/off state from SelfToneProxy.
        return SelfToneProxy.getInstance().isToneOpened();
    }

    /**
     * Local only, with no server call. It returns a Single only to match the other methods;
     * onVoiceRoomLeaved uses it to switch tones off.
     */
    public Single<Boolean> setIsToneOpened(boolean isOpened) {
        SelfToneProxy.getInstance().setIsToneOpened(isOpened);
        return Single.just(true);
    }

    /**
     * Cached tone list, filled by refreshToneList and emptied on logout.
     */
    public List<ToneBean> getTones(){
        return SelfToneProxy.getInstance().getTones();
    }

    /**
     * Uploads the file, registers it as a tone, then adds a local ToneBean. The duration is taken
     * in milliseconds and cut to whole seconds by integer division: 2999 becomes 2, and 500
     * becomes 0.
     */
    public Single<Boolean> uploadTone(UploadInfoBean uploadInfo, long duration) {
        return CentralHub
                .getService(IUploader.class)
                .upload(uploadInfo, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(
                        tonePath ->
                                com.evdarex.datacenter.http.modules.base.user.tone.Api.upload(
                                        uploadInfo.getFileName(),
                                        (int) (duration / 1000),
                                        tonePath
                                )
                                        .map(
                                                bean -> {
                                                    // uploadInfo's path is updated only after the tone
                                                    // is registered.
                                                    uploadInfo.setPath(tonePath);

                                                    // The new tone starts neither in use nor default and
                                                    // uses the server's toneId, so useTone later goes
                                                    // through the API.
                                                    ToneBean tone = new ToneBean();
                                                    tone.setId(bean.getToneId());
                                                    tone.setName(uploadInfo.getFileName());
                                                    tone.setDuration((int) (duration / 1000));
                                                    tone.setUrl(tonePath);
                                                    tone.setIsInUse(false);
                                                    tone.setIsDefault(false);
                                                    SelfToneProxy.getInstance().addTone(tone);
                                                    return true;
                                                }
                                        )
                );
    }

    /**
     * Deletes on the server first; the local removal follows only on success.
     */
    public Single<Boolean> removeTone(long toneId){
        return com.evdarex.datacenter.http.modules.base.user.tone.Api.delete(toneId)
                .map(
                        bean -> {
                            SelfToneProxy.getInstance().removeTone(toneId);
                            return true;
                        }
                );
    }

    /**
     * A default tone is switched on locally only, with no request. Other tones are first set on
     * the server and then marked locally. An id not found in the cache counts as non-default.
     */
    public Single<Boolean> useTone(long toneId){
        boolean isDefault = false;
        for(ToneBean tone : SelfToneProxy.getInstance().getTones()){
            if(tone.getId()==toneId){
                isDefault = tone.getIsDefault();
                break;
            }
        }
        if(isDefault){
            SelfToneProxy.getInstance().useTone(toneId); // 如果铃声为默认铃声，则 id 为 0
            return Single.just(true);
        }
        // The local change runs only after the server call succeeds.
        return com.evdarex.datacenter.http.modules.base.user.tone.Api.use(toneId, true)
                .map(
                        bean -> {
                            SelfToneProxy.getInstance().useTone(toneId);
                            return true;
                        }
                );
    }

    /**
     * Delegates to SelfToneProxy.
     */
    public ToneBean getUsedTone(){
        return SelfToneProxy.getInstance().getUsedTone();
    }

    /**
     * Rebuilds the whole tone list: server tones in server order, plus a locally resolved default
     * tone placed at index 0 when the config has one and its file path is non-empty. The default
     * is in use only if no server tone is. For example, server tones A (in use) and B give
     * [default (not in use), A, B]; with none in use, the default is in use.
     */
    public Single<List<ToneBean>> refreshToneList(){
        return com.evdarex.datacenter.http.modules.base.user.tone.Api.list(
                null,
                Integer.MAX_VALUE
        )
                .map(
                        listBean -> {
                            List<ToneBean> tones = new ArrayList<>();
                            // Records whether any server tone is in use, which decides the default
                            // tone's in-use flag below.
                            boolean isInUseFound = false;
                            for(com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean.ToneBean toneBean : listBean.getTones()){
                                if(toneBean.getIsInUse()){
                                    isInUseFound = true;
                                }
                                ToneBean tone = new ToneBean();
                                tone.setId(toneBean.getId());
                                tone.setName(toneBean.getName());
                                tone.setDuration(toneBean.getDuration());
                                tone.setUrl(toneBean.getUrl());
                                tone.setIsInUse(toneBean.getIsInUse());
                                // Server tones are never marked default. That flag belongs only to
                                // the local entry built below.
                                tone.setIsDefault(false);
                                tones.add(tone);
                            }
                            // The default tone comes from IConfigProvider. A null config means the
                            // list has no default entry.
                            IConfigProvider.DefaultToneBean defaultToneConfig = CentralHub
                                    .getService(IConfigProvider.class)
                                    .getDefaultTone();
                            if(defaultToneConfig!=null){
                                String defaultTonePath = CentralHub
                                        .getService(IDyResourceHelper.class)
                                        .downloadIfNot(
                                                defaultToneConfig.getPath()
                                        );
                                // If the resource helper gives an empty path, the default tone is
                                // left out, so the list may have no tone in use.
                                if(!TextUtils.isEmpty(defaultTonePath)){
                                    ToneBean defaultTone = new ToneBean();
                                    // Id 0 marks the local default entry that useTone handles
                                    // without the API.
                                    defaultTone.setId(0L);
                                    defaultTone.setName(defaultToneConfig.getName());
                                    defaultTone.setDuration(defaultToneConfig.getDuration());
                                    defaultTone.setUrl(defaultTonePath);
                                    defaultTone.setIsInUse(!isInUseFound);
                                    defaultTone.setIsDefault(true);
                                    // Placed first, so the default tone comes before all server
                                    // tones.
                                    tones.add(
                                            0,
                                            defaultTone
                                    );
                                }
                            }

                            // The proxy's list is replaced wholesale, and the same list is
                            // emitted.
                            SelfToneProxy
                                    .getInstance()
                                    .setTones(tones);
                            return tones;
                        }
                );
    }

    // endregion

    // region 任务
    /**
     * 获取任务列表
     * */
    public Single<com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean> getTasklist(){
        // Task list pass-through; nothing is cached.
        return com.evdarex.datacenter.http.modules.base.user.task.Api.list();
    }

    /**
     * 领取任务奖励
     */
    public Single<Optional<RewardBean>> taskReward(long ruleId){
        // Claims the reward for a rule id; the response is passed through.
        return com.evdarex.datacenter.http.modules.base.user.task.Api.reward(ruleId);
    }

    /**
     * 任务记录
     */
    public Single<TaskLogBean> getTaskLog(Long taskId, int limit){
        // Paged task log, with taskId as the cursor and limit as the page size.
        return com.evdarex.datacenter.http.modules.base.user.task.Api.taskLog(taskId, limit);
    }

    /**
     * 领取任务奖励状态
     */
    public Single<StateBean> getTaskState(){
        // Reward state pass-through.
        return com.evdarex.datacenter.http.modules.base.user.task.Api.state();
    }

    // endregion

    // region 其他

    public Single<com.evdarex.datacenter.http.modules.base.user.alipay.beans.InfoBean> getSelfAliPayInfo(){
        // Pass-through with no caching.
        return com.evdarex.datacenter.http.modules.base.user.alipay.Api
                .info();
    }

    public Single<RatingBean> getSelfRating() {
        // Pass-through with no caching.
        return com.evdarex.datacenter.http.modules.business.moliao.user.mine.Api
                .rating();
    }

    /**
     * Delegates to LocationManager.
     */
    public void startCollectLocation() {
        LocationManager.getInstance()
                .startCollectLocation();
    }

    /**
     * Also called from onLogout.
     */
    public void stopCollectLocation() {
        LocationManager.getInstance()
                .stopCollectLocation();
    }

    // 处理消息通知
    @Override
    public void handleNotify(int subtype, MQTTEvent message) {
        // Handles two subtypes and ignores all others. For the coin subtype, the message JSON is
        // parsed with Gson, and only coin id 1 updates the cached diamond count. For the payment
        // subtype, the first-recharge deadline is cleared, the charged flag is set once, and
        // PaySuccessEvent is posted.
        if (subtype == 1018) {
            // 货币数量变化
            UserCoinNumChangedNotify notify =
                    new Gson().fromJson(
                            message.getMessage(),
                            UserCoinNumChangedNotify.class
                    );
            // Other coin ids are parsed but not cached.
            if (notify.getData().getCoinId() == 1) {
                // 钻石变化通知
                SelfInfoProxy
                        .getInstance()
                        .setDiamond(
                                notify.getData()
                                        .getNum()
                        );
            }
        } else if (subtype == 1001011) {
            // 支付成功
            TUser selfInfo = getSelfUserInfoFromLocal();
            // With no cached user the whole payment branch is skipped: the deadline is not cleared
            // and no PaySuccessEvent is posted.
            if (selfInfo == null) {
                return;
            }

            // 充值后首充优惠销毁
            SelfInfoProxy
                    .getInstance()
                    .setFirstRechargeDiscountDeadline(0L);

            // The flag changes only once. Later payments skip the write but still clear the
            // deadline and post the event.
            if (!selfInfo.getIsCharged()) {
                // 充值成功
                selfInfo.setIsCharged(true);
                // A new TUser built from selfInfo is stored. The write runs in the background and
                // a failure is only logged.
                UserInfoProxy.getInstance()
                        .addOrUpdateList(
                                Collections.singletonList(
                                        new TUser(selfInfo)
                                )
                        )
                        .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "addOrUpdateList exception", t));
            }
            // Posted after every handled payment, whether or not the user had paid before.
            getEventBus()
                    .post(new PaySuccessEvent());
        }
    }

    // endregion

    @Subscribe
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Like the other relays below, it uses EventBus's default thread mode, so the re-post runs on
     * the thread that posted the original event.
     */
    @Subscribe
    public void onSelfUserExtendInfoChanged(SelfUserExtendInfoChangedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Listeners on this bus get self info changes without subscribing to SelfInfoProxy directly.
     */
    @Subscribe
    public void onSelfInfoChanged(SelfInfoChangedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Also reached through the family id refreshes that the IM group callbacks start, when the
     * proxy posts this event.
     */
    @Subscribe
    public void onSelfFamilyIdChanged(SelfFamilyIdChangedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Relays diamond changes, including those from handleNotify and getSelfCoinNum, when the proxy
     * posts them.
     */
    @Subscribe
    public void onSelfDiamondChanged(SelfDiamondChangedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Relays deadline changes, such as the reset to 0 after a payment.
     */
    @Subscribe
    public void onFirstRechargeDiscountDeadlineChanged(FirstRechargeDiscountDeadlineChangedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Relays VIP changes.
     */
    @Subscribe
    public void onVipChanged(VipChangedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Relays the event from SelfToneProxy unchanged.
     */
    @Subscribe
    public void onToneSetted(ToneSettedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Relays the event from SelfToneProxy unchanged.
     */
    @Subscribe
    public void onToneAdded(ToneAddedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Relays the event from SelfToneProxy unchanged.
     */
    @Subscribe
    public void onToneRemoved(ToneRemovedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Relays the event from SelfToneProxy unchanged.
     */
    @Subscribe
    public void onToneUpdated(ToneUpdatedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Relays the event from SelfToneProxy unchanged.
     */
    @Subscribe
    public void onToneOpenedChanged(ToneOpenedChangedEvent event) {
        // 回调
        getEventBus()
                .post(event);
    }

    /**
     * Loads the music and tone lists after login. Both requests run on their own, are not awaited,
     * and only log failures.
     */
    @Subscribe
    public void onLogin(LoginEvent event) {
        // 获取音乐列表
        refreshMusicList()
                .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "refreshMusicList exception", t));

        // 获取铃声列表
        refreshToneList()
                .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "get tone list exception", t));
    }

    /**
     * Clears per-user state: the music list becomes null, the guide flags return to their defaults
     * (completed, not synced), a null-list event is posted, location collection stops, and the
     * proxy's tones are emptied.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        // Set before the event below is posted, so listeners calling getMusicList see null.
        mMusicList = null;
        mIsGuideCompleted = true;
        mIsGuideCompletedSynced = false;

        // 回调
        getEventBus()
                .post(new SelfMusicListChangedEvent(null));

        // 停止定位
        stopCollectLocation();

        // An empty list is stored rather than null.
        SelfToneProxy.getInstance()
                .setTones(new ArrayList<>());
    }

    /**
     * Runs whenever a VoiceRoomLeavedEvent arrives. Since setIsToneOpened is local, the subscribe
     * completes at once.
     */
    @Subscribe
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event) {
        // 离开房间后关闭铃声
        setIsToneOpened(false)
                .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "setIsToneOpened exception", t));
    }

    /**
     * Runs on the main thread. Scans any user info batch for the own id and mirrors the first
     * match into SelfInfoProxy. With no cached self info the batch is ignored.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangedEvent event){
        SelfInfo.Info selfInfo = getSelfInfoFromLocal();
        if(selfInfo==null){
            return;
        }
        long selfUserId = selfInfo.getUserId();
        for(TUser userInfo : event.getData()){
            if(userInfo.getUserId()==selfUserId){
                SelfInfoProxy.getInstance().setUserInfo(userInfo);
                break;
            }
        }
    }

    /**
     * The same mirroring as onUserInfoChanged, for extended info: the first entry with the own id
     * replaces SelfInfoProxy's copy.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoChanged(UserExtendInfoChangedEvent event){
        SelfInfo.Info selfInfo = getSelfInfoFromLocal();
        if(selfInfo==null){
            return;
        }
        long selfUserId = selfInfo.getUserId();
        for(TUserExtendInfo extendUserInfo : event.getData()){
            if(extendUserInfo.getUserId()==selfUserId){
                SelfInfoProxy.getInstance().setUserExtendInfo(extendUserInfo);
                break;
            }
        }
    }
}
